/*
 * Runs Facebook sign-in from TordeNorAuthGatewayActivity against the stub server, without
 * Facebook's own login UI. signInWithFacebook clicks the Facebook button and captures the
 * FacebookActivity intent that the SDK starts. It then builds an AccessToken and a token result
 * for the request carried in that intent, and feeds the result back as the activity result. From
 * there the SDK's normal result path delivers the token to the app. The tests check that a linked
 * token signs in and that an unknown token shows the server's message.
 */
package loyalty.auth;

import static loyalty.auth.AuthTestSupport.click;
import static loyalty.auth.AuthTestSupport.screen;
import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import events.EventBus;
import java.lang.reflect.Method;
import java.util.Collections;
import my.com.tordenor.activity.TordeNorAuthGatewayActivity;
import my.com.tordenor.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/**
 * Facebook sign-in from the gateway. Facebook's own login activity can't run here: the test answers it as Facebook
 * would, with an access token, and the SDK hands it to the app's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookSignInTest {
    TordeNorAuthGatewayActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        activity = Robolectric.buildActivity(TordeNorAuthGatewayActivity.class).setup().get();
    }

    /** Chooses Facebook, then answers the SDK's login activity with this token. */
    void signInWithFacebook(String token) throws Exception {
        click(screen(activity), R.id.vContinueAsFacebook);
        // getNextStartedActivityForResult returns the intent the SDK started for its login screen.
        // That same intent is later passed back to receiveResult.
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), login.getComponent().getClassName());
        // The SDK puts its login request in this bundle. The result has to be built from this
        // exact request object to be accepted as the answer to it.
        Parcelable request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-user", Collections.singletonList("email"),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // createTokenResult is not public, so it is looked up by reflection and made accessible.
        // Its first parameter type is taken from the request's runtime class rather than named.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, accessToken));
        // receiveResult delivers the data as if FacebookActivity had returned RESULT_OK.
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, data);
    }

    @Test
    public void facebookTokenOfAMemberSignsIn() throws Exception {
        signInWithFacebook("fb-token-aina");
        waitFor(() -> activity.isFinishing());
        // A result code of 1 and member 1001 are the signed-in outcome that the server gives for
        // fb-token-aina, matching the check in SignInTest.signedIn.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("1001", EventBus.instance.session.memberId);
    }

    @Test
    public void unknownFacebookTokenShowsTheServerMessage() throws Exception {
        signInWithFacebook("fb-token-stranger");
        waitFor(() -> "This Facebook account is not linked to a member.".equals(SignInTest.dialogMessage()));
        // The gateway stays open after the refusal, so another method can still be chosen.
        assertFalse(activity.isFinishing());
    }
}
