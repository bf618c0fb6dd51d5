/*
 * Turns failures from network calls into ServiceException subtypes that carry localized messages.
 * parseThrowable may log the throwable first, then picks a message by exception class and, for
 * HTTP errors, by status code. For status 400 it reads the JSON error body into an ErrorBody using
 * gson and responseType. The Context, Gson and Type fields are set once, when the handler is
 * constructed, and are reused on every call.
 */
package api3;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import errors.AuthRequiredException;
import errors.ServiceErrorException;
import errors.ServiceException;

import app.analytics2.Analytics;

import my.com.tordenor.R;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

public final class ErrorHandler {
    /**
     * Captured from Analytics once, when the handler is created, not on each parse.
     */
    public final Context context = Analytics.requireContext();
    public final Gson gson = new Gson();
    public final Type responseType = new ErrorTypeToken().getType();

    public final Throwable parseThrowable(final Throwable thr) {
        // Logs only when Analytics is enabled and the config flag, true by default, allows it; the
        // log tag also comes from config, with wb_thr as the default.
        if (Analytics.enabled && Analytics.get("__lc.service.printThr", Boolean.TRUE)) { Log.e(Analytics.get("__lc.service.thrTag", "wb_thr"), "parseThrowable: LoyaltyDefaultErrorParser", thr); }
        ServiceException t;
        if (thr instanceof UnknownHostException) {
            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_networkError), thr);
        }
        else if (thr instanceof SocketTimeoutException) {
            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_connectionTimeout), thr);
        }
        else if (thr instanceof JsonParseException) {
            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_remoteParsingError), thr);
        }
        else if (thr instanceof HttpException) {
            final Response<?> rsp = ((HttpException)thr).response();
            switch (rsp.code()) {
                case 400:
                    try {
                        final ResponseBody errBody = rsp.errorBody();
                        if (errBody == null) {
                            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_defaultErrorWithCode, "R_" + rsp.code()), thr);
                        } else {
                            // string() reads the whole body. A missing or blank errorMessage falls
                            // back to the code message, so a body with errorMessage set to spaces
                            // gives the R_400 text.
                            final ErrorBody response = (ErrorBody) gson.fromJson(errBody.string(), responseType);
                            if (response != null && response.getErrorMessage() != null && !response.getErrorMessage().trim().isEmpty()) {
                                t = new ServiceErrorException(response.getErrorMessage(), thr);
                            } else {
                                t = new ServiceErrorException(context.getString(R.string.loyalty2_error_defaultErrorWithCode, "R_" + rsp.code()), thr);
                            }
                        }
                    } catch (JsonParseException | java.io.IOException ignore) {
                        // An unreadable body or malformed JSON is reported as a remote parsing
                        // error instead of with the status code.
                        t = new ServiceErrorException(context.getString(R.string.loyalty2_error_remoteParsingError), thr);
                    }
                    break;
                case 401:
                    // This is the only branch that yields AuthRequiredException rather than
                    // ServiceErrorException.
                    t = new AuthRequiredException(Analytics.requireContext().getString(R.string.loyalty_signInToContinue), thr);
                    break;
                case 500:
                    t = new ServiceErrorException(context.getString(R.string.loyalty2_error_internalServerError), thr);
                    break;
                default:
                    // Any other status, for example 404, gives the default message formatted with
                    // R_404; this branch passes no cause.
                    t = new ServiceErrorException(context.getString(R.string.loyalty2_error_defaultErrorWithCode, "R_" + rsp.code()));
            }
        }
        else {
            // Every other throwable, including other IOExceptions, gets the generic default
            // message.
            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_defaultError), thr);
        }
        return t;
    }
}
