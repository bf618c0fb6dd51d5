/*
 * Exercises each sign-in path of TordeNorAuthGatewayActivity against the stub server. The paths
 * are email with password, OTP, phone sign-up, password resets, client binding and guest. setUp
 * starts a fresh gateway for every test. Tests then click views in the fragment currently in
 * vFrame and fill its inputs, waiting wherever a server reply moves to another screen. Sent codes
 * are read with lastCode and dialog text with dialogMessage. signedIn checks a finished sign-in
 * through the activity result and the session on EventBus.
 */
package loyalty.auth;

import static loyalty.auth.AuthTestSupport.click;
import static loyalty.auth.AuthTestSupport.lastCode;
import static loyalty.auth.AuthTestSupport.screen;
import static loyalty.auth.AuthTestSupport.set;
import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import account.Profile;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import app.loyalty.store.StoreItem;
import app.loyalty.ui2.DateOfBirthFragment;
import app.loyalty.ui2.StoreListingFragment2;
import app.store.listing.StoreListingAdapter;
import events.EventBus;
import login.verification.AuthMethod;
import login.verification.ServiceLocator;
import my.com.tordenor.R;
import my.com.tordenor.activity.TordeNorAuthGatewayActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import org.robolectric.shadows.ShadowDialog;

/** The sign-in jobs, each from the gateway against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    TordeNorAuthGatewayActivity activity;

    @Before
    public void setUp() {
        StubServer.start();
        set(":loyalty:auth:phone-lookup-malaysia-code-auto-select", true);
        // The gateway is built only after the setting is in place. Tests that change other
        // settings rebuild it.
        activity = Robolectric.buildActivity(TordeNorAuthGatewayActivity.class).setup().get();
    }

    /** The message of the dialog on top, if it shows one. */
    static String dialogMessage() {
        // Only a dialog that is still showing counts. A dismissed or absent dialog yields null,
        // which lets tests assert that no dialog appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the message view of a standard AlertDialog. A showing dialog
        // without that view also yields null.
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    void signedIn(String uid) throws Exception {
        // Sign-in ends with the gateway finishing, and that may come after several server replies,
        // so this waits rather than asserts.
        waitFor(() -> activity.isFinishing());
        // A result code of 1 is what the callers of the gateway receive after any completed
        // sign-in in these tests.
        assertEquals(1, shadowOf(activity).getResultCode());
        // A null uid turns this check into null equals null. New sign-ups whose id cannot be known
        // in advance use it, while the next two lines still require some member id and token.
        assertEquals(uid, uid == null ? null : EventBus.instance.session.memberId);
        assertNotNull(EventBus.instance.session.memberId);
        assertNotNull(EventBus.instance.session.token);
    }

    UserAuthenticateFragment lookUpEmail(String email) throws Exception {
        // From the method list, the email button opens UsernameLookupFragment, where the address
        // is entered and submitted.
        click(screen(activity), R.id.vContinueAsEmail);
        UsernameLookupFragment lookup = (UsernameLookupFragment) screen(activity);
        lookup.usernameInput.setText(email);
        click(lookup, R.id.vContinueButton);
        // The lookup's reply decides the next screen. Waiting until the lookup screen is gone
        // covers every outcome.
        waitFor(() -> !(screen(activity) instanceof UsernameLookupFragment));
        // A known address leads to the password screen and is returned. Any other next screen
        // gives null, and callers then read that screen themselves, for example the sign-up form
        // or the binding lookup.
        return screen(activity) instanceof UserAuthenticateFragment ? (UserAuthenticateFragment) screen(activity) : null;
    }

    @Test
    public void configuredMethodsShowAndGuestClosesTheGateway() {
        AuthMethodSelectionFragment methods = (AuthMethodSelectionFragment) screen(activity);
        // With only the Malaysia setting changed, all four method buttons are shown.
        assertEquals(View.VISIBLE, methods.emailButton.getVisibility());
        assertEquals(View.VISIBLE, methods.otpButton.getVisibility());
        assertEquals(View.VISIBLE, methods.phoneButton.getVisibility());
        assertEquals(View.VISIBLE, methods.facebookButton.getVisibility());
        click(methods, R.id.vContinueAsGuest);
        // Guest finishes the gateway on the click itself, with no waiting, and leaves no session
        // on EventBus.
        assertTrue(activity.isFinishing());
        assertEquals(null, EventBus.instance.session);
    }

    @Test
    public void emailLookupThenPasswordSignsIn() throws Exception {
        UserAuthenticateFragment login = lookUpEmail("member@tordenor.com");
        login.passwordField.setText("Passw0rd!");
        click(login, R.id.vLoginAction);
        signedIn("1001");
    }

    @Test
    public void emailWithATrailingSpaceIsLookedUpWithoutIt() throws Exception {
        // The trailing space is removed before the lookup, so the known member is still found and
        // the password screen is returned.
        assertNotNull(lookUpEmail("member@tordenor.com "));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        UserAuthenticateFragment login = lookUpEmail("hafiz@tordenor.com");
        login.passwordField.setText("wrong-one");
        click(login, R.id.vLoginAction);
        waitFor(() -> "Invalid username or password.".equals(dialogMessage()));
        // After the refusal, the login button stays visible and the gateway stays open, so the
        // password can be entered again.
        assertEquals(View.VISIBLE, login.loginButton.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unverifiedAccountGoesToResendVerification() throws Exception {
        UserAuthenticateFragment login = lookUpEmail("mei@tordenor.com");
        login.passwordField.setText("Secret34");
        click(login, R.id.vLoginAction);
        waitFor(() -> screen(activity) instanceof ResendVerificationFragment);
        ResendVerificationFragment resend = (ResendVerificationFragment) screen(activity);
        // The resend screen keeps the looked-up address, and its success message is formatted with
        // that address.
        assertEquals("mei@tordenor.com", resend.username);
        // resendVerificationEmail is static and takes the fragment as its argument, so the test
        // calls it directly instead of clicking.
        ResendVerificationFragment.resendVerificationEmail(resend);
        waitFor(() -> activity.getString(R.string.loyalty_auth_resendEmailVerification_successDesc, "mei@tordenor.com").equals(dialogMessage()));
    }

    @Test
    public void unregisteredEmailSignsUpAndIsSignedIn() throws Exception {
        // An unregistered address does not lead to the password screen, so null comes back and the
        // sign-up form is on screen.
        assertEquals(null, lookUpEmail("nur@tordenor.com"));
        CreateAccountFragment form = (CreateAccountFragment) screen(activity);
        form.passwordInput.setText("Secret56");
        // Secret5 deliberately differs from Secret56, so the confirmation field gets its own error
        // on the same submit that reports the missing fields.
        form.confirmPasswordInput.setText("Secret5");
        click(form, R.id.vSubmit);
        // The shipped settings make the names and the date of birth compulsory.
        String required = activity.getString(R.string.required_with_asterisk);
        assertEquals(required, String.valueOf(form.firstNameLayout.getError()));
        assertEquals(required, String.valueOf(form.lastNameLayout.getError()));
        assertEquals(required, String.valueOf(form.dobLayout.getError()));
        assertEquals("Passwords do not match", form.confirmPasswordLayout.getError().toString());
        form.firstNameInput.setText("Nur");
        form.lastNameInput.setText("Aziz");
        // Dates are entered in the same day/month/year text the forms display, with no padding on
        // the month.
        form.dobInput.setText("05/3/1990");
        form.confirmPasswordInput.setText("Secret56");
        click(form, R.id.vSubmit);
        // The gateway asks to confirm the date of birth, which can't be changed later.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.loyalty_auth_createAccount_successDesc).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        // The new member's id is unknown in advance, so only the presence of an id and token is
        // checked.
        signedIn(null);
        Profile saved = ServiceLocator.getInstance().repository.client.getAccount(EventBus.instance.session.token).blockingGet();
        // The saved profile is read with the new session token, which proves the names reached the
        // server.
        assertEquals("Nur Aziz", saved.getFirstName() + " " + saved.getLastName());
    }

    @Test
    public void malformedEmailIsRefusedBeforeAnyRequest() throws Exception {
        click(screen(activity), R.id.vContinueAsEmail);
        UsernameLookupFragment lookup = (UsernameLookupFragment) screen(activity);
        lookup.usernameInput.setText("someone@tordenor.test");
        click(lookup, R.id.vContinueButton);
        // The error is set synchronously on the click, and the screen stays on the lookup, so the
        // refused address never moves the flow on.
        assertEquals(activity.getString(R.string.loyalty_auth_usernameLookup_invalidEmail), lookup.usernameInputLayout.getError().toString());
        assertTrue(screen(activity) instanceof UsernameLookupFragment);
    }

    void lookUpPhone(int method, String number) throws Exception {
        click(screen(activity), method);
        PhoneLookupFragment phone = (PhoneLookupFragment) screen(activity);
        waitFor(() -> phone.selectedCountry != null);
        // Calling code 60 comes from the auto-select setting turned on in setUp.
        assertEquals("60", phone.selectedCountry.callingCode);
        phone.phoneNumberInput.setText(number);
        click(phone, R.id.vContinue);
        // The reply decides the next screen: an OTP screen, a phone challenge, or a password
        // screen. Callers cast to whichever one they expect.
        waitFor(() -> !(screen(activity) instanceof PhoneLookupFragment));
    }

    OtpLoginFragment otpScreen() throws Exception {
        lookUpPhone(R.id.vContinueAsOtp, "0123456789");
        OtpLoginFragment otp = (OtpLoginFragment) screen(activity);
        // The typed 0123456789 becomes 60123456789: the leading zero is dropped and the calling
        // code is put in front.
        assertEquals("60123456789", otp.userName);
        // The code is only sent on this click. Waiting for continue to become enabled marks the
        // point after which lastCode can find it.
        click(otp, R.id.vResendVerification);
        waitFor(() -> otp.continueButton.isEnabled());
        return otp;
    }

    @Test
    public void phoneLookupThenOtpSignsIn() throws Exception {
        OtpLoginFragment otp = otpScreen();
        // lastCode returns {code, serial}. The serial must equal the fragment's
        // secondaryIdentifier, which shows the screen kept the challenge the server issued for
        // this code.
        String[] sent = lastCode("60123456789");
        assertEquals(sent[1], otp.secondaryIdentifier);
        otp.challengeCodeInput.setText(sent[0]);
        click(otp, R.id.vContinue);
        signedIn("1001");
    }

    @Test
    public void resendComesBackAfterTheCooldown() throws Exception {
        set(OtpLoginFragment.XL_PHONE_CHALLENGE_OTP_RESEND_VERIFICATION_COOLDOWN_SEC, 2);
        OtpLoginFragment otp = otpScreen();
        // Right after a code is sent, the resend button is hidden and the countdown text is shown;
        // once the cooldown ends, the two swap.
        assertEquals(View.GONE, otp.resendButton.getVisibility());
        assertEquals(View.VISIBLE, otp.resendCooldownText.getVisibility());
        waitFor(() -> otp.resendButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, otp.resendCooldownText.getVisibility());
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {

        OtpLoginFragment otp = otpScreen();
        // 000000 is not the code the server sent, so the server refuses it.
        otp.challengeCodeInput.setText("000000");
        click(otp, R.id.vContinue);
        waitFor(() -> "Invalid verification code.".equals(dialogMessage()));
        // After the refusal the OTP form stays visible, so a correct code can still be entered.
        assertEquals(View.VISIBLE, otp.contentContainer.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unregisteredPhoneIsConfirmedByCodeBeforeSignUp() throws Exception {
        // For a number with no member, the phone path leads to a code challenge before any sign-up
        // form.
        lookUpPhone(R.id.vContinueAsPhone, "0177777777");
        PhoneChallengeFragment challenge = (PhoneChallengeFragment) screen(activity);
        click(challenge, R.id.vResendVerification);
        waitFor(() -> challenge.continueButton.isEnabled());
        challenge.challengeCodeInput.setText(lastCode("60177777777")[0]);
        click(challenge, R.id.vContinue);
        waitFor(() -> screen(activity) instanceof CreateAccountFragment);
        // The sign-up form receives the full number with calling code, 60177777777, as its
        // username.
        assertEquals("60177777777", ((CreateAccountFragment) screen(activity)).username);
    }

    @Test
    public void backFromAMethodLeavesTheConfiguredMethodsWorking() throws Exception {
        set(":loyalty:auth:authMethods", new AuthMethod[] {AuthMethod.XILNEX_EMAIL, AuthMethod.GUEST});
        activity = Robolectric.buildActivity(TordeNorAuthGatewayActivity.class).setup().get();
        click(screen(activity), R.id.vContinueAsEmail);
        activity.getOnBackPressedDispatcher().onBackPressed();
        AuthMethodSelectionFragment methods = (AuthMethodSelectionFragment) screen(activity);
        // The method screen is shown again after back. The OTP button must still be hidden, which
        // proves the reduced list survives the return.
        waitFor(() -> methods.otpButton.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, methods.emailButton.getVisibility());
        click(methods, R.id.vContinueAsEmail);
        assertTrue(screen(activity) instanceof UsernameLookupFragment);
    }

    @Test
    public void phoneLookupWorksAgainAfterBackFromTheChallenge() throws Exception {
        lookUpPhone(R.id.vContinueAsPhone, "0177777777");
        // Back from the phone challenge returns to the phone lookup. The same number must then
        // lead to the challenge a second time.
        activity.getOnBackPressedDispatcher().onBackPressed();
        PhoneLookupFragment phone = (PhoneLookupFragment) screen(activity);
        phone.phoneNumberInput.setText("0177777777");
        click(phone, R.id.vContinue);
        waitFor(() -> screen(activity) instanceof PhoneChallengeFragment);
    }

    @Test
    public void phoneSignUpAtTheGatewayShowsThePickedStoresNameAndSendsIt() throws Exception {
        lookUpPhone(R.id.vContinueAsPhone, "0178880000");
        PhoneChallengeFragment challenge = (PhoneChallengeFragment) screen(activity);
        click(challenge, R.id.vResendVerification);
        waitFor(() -> challenge.continueButton.isEnabled());
        challenge.challengeCodeInput.setText(lastCode("60178880000")[0]);
        click(challenge, R.id.vContinue);
        // For this number, the sign-up screen after the code is DateOfBirthFragment.
        waitFor(() -> screen(activity) instanceof DateOfBirthFragment);
        DateOfBirthFragment form = (DateOfBirthFragment) screen(activity);

        form.storeInput.performClick();
        AuthTestSupport.idle();
        // Clicking the store input opens the picker as the first child fragment of the form.
        StoreListingFragment2 picker = (StoreListingFragment2) form.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> picker.recyclerView.getAdapter() != null && picker.recyclerView.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = picker.recyclerView.getAdapter();
        // The first row is created and bound directly through the adapter. This reaches its
        // StoreItem and click listener without depending on the RecyclerView's layout.
        RecyclerView.ViewHolder row = adapter.createViewHolder(picker.recyclerView, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        StoreItem store = ((StoreListingAdapter.StoreViewHolder) row).item;
        row.itemView.performClick();
        AuthTestSupport.idle();
        // The picked store's imageUrl is the text put into the store input.
        assertTrue(store.imageUrl.startsWith("TordeNor "));
        assertEquals(store.imageUrl, form.storeInput.getText().toString());

        form.firstNameInput.setText("Lee");
        form.lastNameInput.setText("Chong");
        form.dobInput.setText("05/3/1990");
        form.passwordInput.setText("Secret56");
        form.confirmPasswordInput.setText("Secret56");
        click(form, R.id.vSubmit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getString(R.string.loyalty_auth_createAccount_successDesc).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        signedIn(null);
        Profile saved = ServiceLocator.getInstance().repository.client.getAccount(EventBus.instance.session.token).blockingGet();
        // The server stores the preferred store as the picked store's id in text form.
        assertEquals(String.valueOf(store.id), saved.getPreferredStore());
    }

    @Test
    public void forgotPasswordSendsTheResetMailAndReturnsToTheMethods() throws Exception {
        UserAuthenticateFragment login = lookUpEmail("hafiz@tordenor.com");
        click(login, R.id.vForgetPassword);
        ResetPasswordFragment reset = (ResetPasswordFragment) screen(activity);
        // The reset screen opens with the looked-up address already filled in.
        assertEquals("hafiz@tordenor.com", reset.usernameInput.getText().toString());
        click(reset, R.id.vResetPasswordButton);
        waitFor(() -> activity.getString(R.string.loyalty_auth_resetPassword_successDesc).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        AuthTestSupport.idle();
        // Dismissing the success dialog and idling returns the gateway to the method list.
        assertTrue(screen(activity) instanceof AuthMethodSelectionFragment);
    }

    @Test
    public void phoneResetSetsTheNewPassword() throws Exception {
        lookUpPhone(R.id.vContinueAsPhone, "0134445555");
        // From the password screen of a known phone, forgot password first asks for the new
        // password and only then for a code.
        click(screen(activity), R.id.vForgetPassword);
        PhoneResetPasswordFragment newPassword = (PhoneResetPasswordFragment) screen(activity);
        newPassword.passwordInput.setText("Renewed9");
        newPassword.confirmPasswordInput.setText("Renewed9");
        click(newPassword, R.id.vResetPassword);
        // The challenge screen follows the new-password screen directly on the click, without
        // waiting for a server reply.
        PhoneResetPasswordChallengeFragment challenge = (PhoneResetPasswordChallengeFragment) screen(activity);
        click(challenge, R.id.vResendVerification);
        waitFor(() -> challenge.continueButton.isEnabled());
        challenge.challengeCodeInput.setText(lastCode("60134445555")[0]);
        click(challenge, R.id.vContinue);
        waitFor(() -> activity.getString(R.string.loyalty_auth_resetPassword_successDesc).equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        AuthTestSupport.idle();
        UserAuthenticateFragment login = lookUpEmail("siti@tordenor.com");
        login.passwordField.setText("Renewed9");
        click(login, R.id.vLoginAction);
        signedIn("1004");
    }

    @Test
    public void clientBindingFillsTheSignUpFromTheMember() throws Exception {
        set(":loyalty:auth:reg-xilnexProfileBinding", true);
        // The returned value is ignored: the next screen is not the password screen, and it is
        // read directly instead.
        lookUpEmail("hafiz.new@tordenor.com");
        XilnexClientBindingLookupFragment lookup = (XilnexClientBindingLookupFragment) screen(activity);
        lookup.emailInput.setText("hafiz@tordenor.com");
        click(lookup, R.id.vSubmit);
        waitFor(() -> screen(activity) instanceof XilnexBindingVerificationFragment);
        XilnexBindingVerificationFragment verify = (XilnexBindingVerificationFragment) screen(activity);
        // The code is sent to the new address being registered, not to the member being bound.
        verify.codeInput.setText(lastCode("hafiz.new@tordenor.com")[0]);
        click(verify, R.id.vContinueAction);
        waitFor(() -> screen(activity) instanceof CreateAccountFragment);
        CreateAccountFragment form = (CreateAccountFragment) screen(activity);
        // The sign-up form is prefilled from the bound member, including fields such as nric that
        // were never typed in.
        assertEquals("Hafiz", form.profile.firstName);
        assertEquals("A1234567", form.profile.nric);
    }
}
