/*
 * Drives the launcher screen under Robolectric against the stub server and checks where it leads.
 * A test may first post a session to the shared EventBus with a seed token. It then builds
 * SplashActivity and polls the main looper until another activity is started, and asserts that
 * this is HomeActivity. It finally checks whether EventBus still holds a session. The last test
 * replaces SubscriptionManager.instance with one whose API host cannot resolve, so the launcher
 * must stop on a dialog instead of moving on.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.api2.ApiService;
import app.cache.ResultCache;
import app.config.CacheConfig;
import app.subscription.ResponseConverter;
import app.subscription.SubscriptionManager;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import events.EventBus;
import events.SessionEvent;
import my.com.tordenor.activity.HomeActivity;
import my.com.tordenor.activity.SplashActivity;
import stubserver.StubServer;

/** Launch: the gateway check, then the token check for a signed-in member, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Starts the stub server before each test, because the launcher's gateway and token calls go
     * to it.
     */
    @Before
    public void start() {
        StubServer.start();
    }

    /** Runs the launcher screen until it starts the next one, and returns that intent. */
    static Intent launch() {
        // setup() takes the activity through create, start and resume, so the launcher's work
        // begins here.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Peeks rather than takes, so the intent is still there for the return below; answers
        // arrive off the main thread, hence the polling wait.
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        // A launcher that starts the next screen without finishing itself fails here.
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    static void signIn(String token) {
        // Signs a member in by posting a session with the given token; the token chosen decides
        // the stub server's answer, as the tests below show.
        EventBus.getInstance().post(new SessionEvent(null, token, "1001", "Aina", true, null, null));
    }

    @Test
    public void signedOutLaunchReachesHomeSignedOut() throws Exception {
        // With no session posted, the launcher still reaches home and EventBus.session stays null.
        Intent next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(EventBus.getInstance().session);
    }

    @Test
    public void validTokenKeepsTheSession() throws Exception {
        // The member token is accepted, so the session survives the launch.
        signIn("seed-token-member");
        Intent next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(EventBus.getInstance().session);
    }

    @Test
    public void rejectedOrEndingTokensClearTheSession() throws Exception {
        // Expired: the server answers 401.
        signIn("seed-token-expired");
        // Each launch() builds a fresh SplashActivity, so both cases run in one test.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        assertNull(EventBus.getInstance().session);
        // Valid, but ends within two hours: cleared before continuing.
        signIn("seed-token-ending");
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
        assertNull(EventBus.getInstance().session);
    }

    @Test
    public void anUnreachableGatewayOffersRetryAndClose() throws Exception {
        // Converter and RxJava2 adapter let ApiService's Rx methods be created; the reserved
        // .invalid domain never resolves, so every call fails with a network error.
        ApiService unreachable = new Retrofit.Builder().baseUrl("https://unreachable.invalid/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ApiService.class);
        // Replacing the shared instance makes the launcher use the failing service.
        SubscriptionManager.instance = new SubscriptionManager(RuntimeEnvironment.getApplication(),
                new CacheConfig(new ResultCache(unreachable, new ResponseConverter.Factory()), 8));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Waits for the error dialog instead of a started activity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // While the dialog is up, no screen has been started.
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The AlertDialog delivers a button press to its listener as a message, so the main looper
        // must run before the finish shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.get().isFinishing());
    }
}
