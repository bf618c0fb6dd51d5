/*
 * Tests the change-password screen against the stub server, using a fresh account created in
 * setUp. Signing in means logging in directly through ApiService and posting a SessionEvent on
 * EventBus; the screen reacts to that event, and without it the form stays hidden behind an alert.
 * Each test fills the fragment's inputs, clicks confirm, then checks the field errors and the
 * dialog message. It also checks which password the server now accepts by logging in again.
 */
package loyalty.auth;

import static loyalty.auth.AuthTestSupport.click;
import static testing.Wait.waitFor;
import static loyalty.auth.SignInTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import account.LoginRequest;
import account.RegistrationRequest;
import account.TokenInfo;
import android.content.DialogInterface;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import api2.ApiService;
import com.obtevia.loyalty2.auth.presentation.activity.ChangePasswordActivity;
import events.EventBus;
import events.SessionEvent;
import login.verification.ServiceLocator;
import my.com.tordenor.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import org.robolectric.shadows.ShadowDialog;

/** The signed-in account screens, each from the activity that other screens start, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    ApiService api;
    String user;

    @Before
    public void setUp() {
        StubServer.start();
        api = ServiceLocator.getInstance().repository.client;
        // System.nanoTime makes each test's address unique. A password changed in one test
        // therefore never touches another test's account on the same server.
        user = "acct" + System.nanoTime() + "@tordenor.com";
        // Registers the account with password First12. blockingGet ensures the account exists
        // before any screen is opened.
        api.createAccount(new RegistrationRequest(new RegistrationRequest.XilnexRegistration(user, "First12"), null)).blockingGet();
    }

    TokenInfo login(String password) {
        return api.loginWithEmail(new LoginRequest(new LoginRequest.XilnexCredentials(user, password))).blockingGet();
    }

    void signIn() {
        TokenInfo info = login("First12");
        // Posting this event is what gives the screen a session; the last test shows the form
        // becoming visible right after it. The token, user id and expiry date are taken from the
        // login result.
        EventBus.instance.post(new SessionEvent(null, info.getToken(), info.getUserId(), null, true, null, info.getExpiryDate()));
    }

    @Test
    public void changePasswordRefusesAWrongCurrentOneAndChangesWithTheRightOne() throws Exception {
        signIn();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ChangePasswordFragment form = (ChangePasswordFragment) AuthTestSupport.screen(activity);
        assertEquals(View.VISIBLE, form.contentView.getVisibility());
        form.currentPasswordInput.setText("Wrong99");
        form.newPasswordInput.setText("Second34");
        form.confirmPasswordInput.setText("Second34");
        click(form, R.id.vConfirmPassword);
        // The server refuses the wrong current password. Its message arrives in a dialog while the
        // form stays visible, so the same fields can be corrected and submitted again.
        waitFor(() -> "Current password is incorrect.".equals(dialogMessage()));
        assertEquals(View.VISIBLE, form.contentView.getVisibility());
        // Dismissing this dialog matters because dialogMessage only reads the latest dialog that
        // is still showing. The wait that follows can then only match the success dialog.
        ShadowDialog.getLatestDialog().dismiss();

        form.currentPasswordInput.setText("First12");
        click(form, R.id.vConfirmPassword);
        waitFor(() -> activity.getString(R.string.loyalty_auth_editProfile_changePassword_dialog_successDescription).equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's click handler run before isFinishing
        // is checked.
        AuthTestSupport.idle();

        assertTrue(activity.isFinishing());
        assertNotNull(login("Second34").getToken());
        // blockingGet surfaces the failed login with the old password as a RuntimeException. This
        // proves the server now holds only Second34.
        assertThrows(RuntimeException.class, () -> login("First12"));
    }

    @Test
    public void changePasswordChecksTheFieldsBeforeAnyRequest() {
        signIn();
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ChangePasswordFragment form = (ChangePasswordFragment) AuthTestSupport.screen(activity);
        form.currentPasswordInput.setText("First12");
        form.newPasswordInput.setText("Second34");
        form.confirmPasswordInput.setText("Second35");
        click(form, R.id.vConfirmPassword);
        // The new and confirmation passwords differ by one character (Second34 against Second35),
        // and the form flags the confirmation field itself.
        assertEquals(activity.getString(R.string.loyalty_auth_confirmPassword_mismatchError), form.confirmPasswordLayout.getError().toString());
        form.newPasswordInput.setText("no");
        click(form, R.id.vConfirmPassword);
        // A new password of "no" fails the form's own check. No dialog is showing and First12
        // still logs in, which together show that neither click changed the password on the
        // server.
        assertNotNull(form.newPasswordLayout.getError());
        assertEquals(null, dialogMessage());
        assertNotNull(login("First12").getToken());
    }

    @Test
    public void changePasswordWithoutASessionOffersSignInAndShowsTheFormOnceSignedIn() {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ChangePasswordFragment form = (ChangePasswordFragment) AuthTestSupport.screen(activity);
        // Without a session the content is hidden and an alert is shown instead, but the activity
        // stays open.
        assertEquals(View.GONE, form.contentView.getVisibility());
        assertEquals(View.VISIBLE, form.alertView.getVisibility());
        assertFalse(activity.isFinishing());
        signIn();
        // These checks follow signIn with no idling or waiting, so the form switches to visible
        // while the SessionEvent is being posted.
        assertEquals(View.VISIBLE, form.contentView.getVisibility());
        assertEquals(View.GONE, form.alertView.getVisibility());

    }
}
