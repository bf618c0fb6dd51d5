package api3;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.m_2;

import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import errors.AuthRequiredException;
import errors.ServiceErrorException;
import errors.ServiceException;

import ki.o_2;
import ki.z;

import loyalty.LoyaltySdk;

import my.com.tordenor.R;

import uh.e0_2;

/**
 * Maps a failed call's throwable to a ServiceException with a user-facing message. It never
 * returns null.
 */
public final class ErrorHandler {
    public final Context context = LoyaltySdk.requireContext();
    public final Gson gson = new Gson();
    public final Type responseType = new ErrorTypeToken().b;

    public final Throwable parseThrowable(final Throwable thr) {
        // Logs only when the SDK is enabled and the printThr flag, true by default, is set.
        if (LoyaltySdk.enabled && LoyaltySdk.getBoolean("__lc.service.printThr", Boolean.TRUE)) { Log.e(LoyaltySdk.getString("__lc.service.thrTag", "wb_thr"), "parseThrowable: LoyaltyDefaultErrorParser", thr); }
        ServiceException t;
        if (thr instanceof UnknownHostException) {
            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_networkError), thr);
        }
        else if (thr instanceof SocketTimeoutException) {
            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_connectionTimeout), thr);
        }
        else if (thr instanceof m_2) {
            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_remoteParsingError), thr);
        }
        else if (thr instanceof o_2) {
            final z rsp = ((o_2)thr).m;
            // Only 400, 401 and 500 get their own handling. Any other code gets the generic text
            // with the code.
            switch (rsp.a.o) {
                case 400:
                    // A body that cannot be parsed gives the remote parsing message and is not
                    // rethrown.
                    try {
                        final e0_2 errBody = rsp.c;
                        if (errBody == null) {
                            // With no body, the message carries the code, for example "R_400".
                            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_defaultErrorWithCode, "R_" + rsp.a.o), thr);
                        } else {
                            final ErrorBody response = (ErrorBody) gson.b(errBody.d(), responseType);
                            // Null, empty or whitespace-only messages fall back to the generic
                            // text with the code.
                            if (response != null && response.getErrorMessage() != null && !response.getErrorMessage().trim().isEmpty()) {
                                t = new ServiceErrorException(response.getErrorMessage(), thr);
                            } else {
                                t = new ServiceErrorException(context.getString(R.string.loyalty2_error_defaultErrorWithCode, "R_" + rsp.a.o), thr);
                            }
                        }
                    } catch (m_2 ignore) {
                        t = new ServiceErrorException(context.getString(R.string.loyalty2_error_remoteParsingError), thr);
                    }
                    break;
                case 401:
                    // Only this branch produces AuthRequiredException, not ServiceErrorException.
                    t = new AuthRequiredException(LoyaltySdk.requireContext().getString(R.string.loyalty_signInToContinue), thr);
                    break;
                case 500:
                    t = new ServiceErrorException(context.getString(R.string.loyalty2_error_internalServerError), thr);
                    break;
                default:
                    // For example, a 404 becomes the generic text with "R_404".
                    t = new ServiceErrorException(context.getString(R.string.loyalty2_error_defaultErrorWithCode, "R_" + rsp.a.o));
            }
        }
        else {
            // Any throwable not matched above gets the plain default message.
            t = new ServiceErrorException(context.getString(R.string.loyalty2_error_defaultError), thr);
        }
        return t;
    }
}
