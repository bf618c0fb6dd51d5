/*
 * Checks the loyalty REST client against StubServer: the app headers a request carries, token
 * validation, and how ServiceLocator.errorParser turns HTTP and network failures into messages for
 * the user. setUp starts the stub server before each test, and each test builds its ApiService
 * from ServiceLocator's Retrofit.
 */
package api3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import account.TokenInfo;

import api2.ApiService;

import errors.AuthRequiredException;
import errors.ServiceErrorException;

import java.net.UnknownHostException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import my.com.tordenor.R;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

import stubserver.StubServer;

/** The loyalty REST client against the server stand-in, and the user messages of its errors. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyClientTest {
    private Context context;

    @Before
    public void setUp() {
        // The stub server is started before each test, ahead of any request.
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void requestCarriesTheAppHeadersAndValidatesAToken() {
        Retrofit retrofit = ServiceLocator.getInstance().buildService();
        AtomicReference<Request> sent = new AtomicReference<>();
        // A network interceptor sees the request as it goes out, so the recorded request includes
        // the headers that interceptors running before it have added.
        OkHttpClient client = ((OkHttpClient) retrofit.callFactory()).newBuilder()
                .addNetworkInterceptor(chain -> {
                    sent.set(chain.request());
                    return chain.proceed(chain.request());
                }).build();
        // newBuilder keeps the built Retrofit's setup but swaps in the client that records the
        // request.
        ApiService api = retrofit.newBuilder().client(client).build().create(ApiService.class);

        // blockingGet waits for the single result, so the assertions below run after the response
        // arrives.
        TokenInfo info = api.validateToken("seed-token-member").blockingGet();

        assertEquals("1001", info.getUserId());
        // The member's token must come back with an expiry later than now.
        assertTrue(info.getExpiryDate().after(new Date()));
        Request request = sent.get();
        assertEquals("https://loyalty-api.tordenor.test/api/v1/tokens/validate", request.url().toString());
        assertEquals("tordenor-android", request.header("appid"));
        assertEquals(context.getPackageName(), request.header("x-wb-pkg"));
        assertNotNull(request.header("x-wb-sid"));
        // Only prefixes are checked for values that vary by device, and the session id and package
        // version need only be present.
        assertTrue(request.header("x-wb-c").startsWith("p=android;osv="));
        assertTrue(request.header("x-wb-cid").startsWith("and-"));
        assertNotNull(request.header("x-wb-pkg-ver"));
    }

    @Test
    public void expiredTokenIsRefusedWithSignInMessage() {
        ApiService api = ServiceLocator.getInstance().buildService().create(ApiService.class);
        try {
            // An HTTP error reaches the caller as retrofit2's HttpException and is caught below; a
            // successful call fails the test.
            api.validateToken("seed-token-expired").blockingGet();
            fail("an expired token was accepted");
        } catch (HttpException e) {
            // The parser must map the refused token to AuthRequiredException carrying the sign-in
            // string.
            Throwable error = ServiceLocator.errorParser.parseThrowable(e);
            assertTrue(error instanceof AuthRequiredException);
            assertEquals(context.getString(R.string.loyalty_signInToContinue), error.getMessage());
        }
    }

    @Test
    public void httpAndNetworkErrorsBecomeUserMessages() {
        ErrorHandler handler = ServiceLocator.errorParser;
        // A non-blank errorMessage is shown as it is. A blank one falls back to the code message
        // with "R_" plus the status, so 400 gives "R_400". A 500 gets its own message, and a 404
        // with no message gets the code form.
        assertEquals("Invalid verification code.",
                handler.parseThrowable(httpError(400, "{\"errorCode\":\"E400\",\"errorMessage\":\"Invalid verification code.\"}")).getMessage());
        assertEquals(context.getString(R.string.loyalty2_error_defaultErrorWithCode, "R_400"),
                handler.parseThrowable(httpError(400, "{\"errorMessage\":\" \"}")).getMessage());
        assertEquals(context.getString(R.string.loyalty2_error_internalServerError),
                handler.parseThrowable(httpError(500, "{}")).getMessage());
        assertEquals(context.getString(R.string.loyalty2_error_defaultErrorWithCode, "R_404"),
                handler.parseThrowable(httpError(404, "{}")).getMessage());

        // A host that can't be resolved must be reported as a network error.
        Throwable unreachable = handler.parseThrowable(new UnknownHostException("nowhere"));
        assertTrue(unreachable instanceof ServiceErrorException);
        assertEquals(context.getString(R.string.loyalty2_error_networkError), unreachable.getMessage());
    }

    private static HttpException httpError(int code, String body) {
        // Builds the exception Retrofit raises for a non-2xx response, with the given status and
        // JSON body.
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.get("application/json"), body)));
    }
}
