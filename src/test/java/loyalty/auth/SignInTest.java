package loyalty.auth;

import static loyalty.auth.AuthTestSupport.click;
import static loyalty.auth.AuthTestSupport.lastCode;
import static loyalty.auth.AuthTestSupport.screen;
import static loyalty.auth.AuthTestSupport.set;
import static loyalty.auth.AuthTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import events.EventBus;
import my.com.tordenor.R;
import my.com.tordenor.activity.TordeNorAuthGatewayActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in jobs, each from the gateway against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    TordeNorAuthGatewayActivity activity;

    @Before
    public void setUp() {
        AuthTestSupport.start();
        set(":loyalty:auth:phone-lookup-malaysia-code-auto-select", true);
        activity = Robolectric.buildActivity(TordeNorAuthGatewayActivity.class).setup().get();
    }

    /** The message of the dialog on top, if it shows one. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    void signedIn() throws Exception {
        waitFor(() -> activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("1001", EventBus.instance.session.memberId);
        assertNotNull(EventBus.instance.session.token);
    }

    UserAuthenticateFragment lookUpEmail(String email) throws Exception {
        click(screen(activity), R.id.vContinueAsEmail);
        UsernameLookupFragment lookup = (UsernameLookupFragment) screen(activity);
        lookup.usernameInput.setText(email);
        click(lookup, R.id.vContinueButton);
        waitFor(() -> !(screen(activity) instanceof UsernameLookupFragment));
        return screen(activity) instanceof UserAuthenticateFragment ? (UserAuthenticateFragment) screen(activity) : null;
    }

    @Test
    public void configuredMethodsShowAndGuestClosesTheGateway() {
        AuthMethodSelectionFragment methods = (AuthMethodSelectionFragment) screen(activity);
        assertEquals(View.VISIBLE, methods.emailButton.getVisibility());
        assertEquals(View.VISIBLE, methods.otpButton.getVisibility());
        assertEquals(View.GONE, methods.facebookButton.getVisibility());
        click(methods, R.id.vContinueAsGuest);
        assertTrue(activity.isFinishing());
        assertEquals(null, EventBus.instance.session);
    }

    @Test
    public void emailLookupThenPasswordSignsIn() throws Exception {
        UserAuthenticateFragment login = lookUpEmail("member@tordenor.test");
        login.passwordField.setText("Passw0rd!");
        click(login, R.id.vLoginAction);
        signedIn();
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        UserAuthenticateFragment login = lookUpEmail("member@tordenor.test");
        login.passwordField.setText("wrong-one");
        click(login, R.id.vLoginAction);
        waitFor(() -> "Invalid username or password.".equals(dialogMessage()));
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyRequest() throws Exception {
        click(screen(activity), R.id.vContinueAsEmail);
        UsernameLookupFragment lookup = (UsernameLookupFragment) screen(activity);
        lookup.usernameInput.setText("member@");
        click(lookup, R.id.vContinueButton);
        assertEquals(activity.getString(R.string.loyalty_auth_usernameLookup_invalidEmail), lookup.usernameInputLayout.getError().toString());
        assertTrue(screen(activity) instanceof UsernameLookupFragment);
    }

    OtpLoginFragment otpScreen() throws Exception {
        click(screen(activity), R.id.vContinueAsOtp);
        PhoneLookupFragment phone = (PhoneLookupFragment) screen(activity);
        waitFor(() -> phone.selectedCountry != null);
        assertEquals("60", phone.selectedCountry.callingCode);
        phone.phoneNumberInput.setText("0123456789");
        click(phone, R.id.vContinue);
        waitFor(() -> screen(activity) instanceof OtpLoginFragment);
        OtpLoginFragment otp = (OtpLoginFragment) screen(activity);
        assertEquals("60123456789", otp.userName);
        click(otp, R.id.vResendVerification);
        waitFor(() -> otp.continueButton.isEnabled());
        return otp;
    }

    @Test
    public void phoneLookupThenOtpSignsIn() throws Exception {
        OtpLoginFragment otp = otpScreen();
        String[] sent = lastCode("60123456789");
        assertEquals(sent[1], otp.secondaryIdentifier);
        otp.challengeCodeInput.setText(sent[0]);
        click(otp, R.id.vContinue);
        signedIn();
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        OtpLoginFragment otp = otpScreen();
        otp.challengeCodeInput.setText("000000");
        click(otp, R.id.vContinue);
        waitFor(() -> "Invalid verification code.".equals(dialogMessage()));
        assertEquals(View.VISIBLE, otp.contentContainer.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
