/*
 * Tests UpdateProfileActivity against the stub server, for a member created in setUp with a known
 * profile and signed in by posting a SessionEvent. open() builds the activity and waits until the
 * form has been filled from the server. One test saves a changed last name and reads the account
 * back to check it. The other test checks that the form's own validation refuses bad input and
 * that nothing is saved.
 */
package loyalty.auth;

import static loyalty.auth.AuthTestSupport.click;
import static testing.Wait.waitFor;
import static loyalty.auth.SignInTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import account.LoginRequest;
import account.Profile;
import account.RegistrationRequest;
import account.TokenInfo;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import api2.ApiService;
import com.obtevia.loyalty2.auth.presentation.activity.UpdateProfileActivity;
import events.EventBus;
import events.SessionEvent;
import java.util.GregorianCalendar;
import login.verification.ServiceLocator;
import my.com.tordenor.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import org.robolectric.shadows.ShadowDialog;

/** The profile form from the activity that the profile screen starts, against the stand-in, for a member of its own. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {
    ApiService api;
    String token;
    UpdateProfileActivity activity;
    UpdateProfileFragment form;

    @Before
    public void setUp() {
        StubServer.start();
        api = ServiceLocator.getInstance().repository.client;
        // System.nanoTime gives each test its own account, so the last name saved by one test
        // never changes what another test starts from.
        String user = "edit" + System.nanoTime() + "@tordenor.com";
        // GregorianCalendar counts months from 0, so (1990, 2, 5) is 5 March 1990. The form later
        // shows this date as 05/3/1990.
        Profile profile = new Profile(0, "Aisyah", "Karim", "Female", null, null, null, null, null, null, null, null, null,
                null, "60171234567", new GregorianCalendar(1990, 2, 5).getTime(), null, false, null, 0, null, null);
        api.createAccount(new RegistrationRequest(new RegistrationRequest.XilnexRegistration(user, "First12"), profile)).blockingGet();
        TokenInfo info = api.loginWithEmail(new LoginRequest(new LoginRequest.XilnexCredentials(user, "First12"))).blockingGet();
        token = info.getToken();
        // Posting the session before any activity is built means the screen finds a signed-in
        // member as soon as it opens.
        EventBus.instance.post(new SessionEvent(null, token, info.getUserId(), null, true, null, info.getExpiryDate()));
    }

    void open() throws Exception {
        activity = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        form = (UpdateProfileFragment) AuthTestSupport.screen(activity);
        // The inputs fill asynchronously once the profile loads, and Karim appears only after
        // that, so waiting for it keeps the reads below from seeing empty fields. String.valueOf
        // turns a null text into "null" rather than throwing.
        waitFor(() -> "Karim".equals(String.valueOf(form.lastNameInput.getText())));
    }

    @Test
    public void editingTheLastNameSavesItAndTheSuccessDialogClosesTheScreen() throws Exception {
        open();
        assertEquals("Aisyah", form.firstNameInput.getText().toString());
        assertEquals("60171234567", form.contactNumberInput.getText().toString());
        // The day is zero-padded but the month is not, so 5 March 1990 is shown as 05/3/1990.
        assertEquals("05/3/1990", form.dobInput.getText().toString());
        assertEquals("Female", form.genderInput.getText().toString());
        // The last-name field is enabled, which is what lets the test edit it.
        assertTrue(form.lastNameLayout.isEnabled());

        form.lastNameInput.setText("Tan");
        click(form, R.id.vSubmit);
        waitFor(() -> activity.getString(R.string.loyalty_auth_editProfile_updateProfile_successDesc).equals(dialogMessage()));
        // The screen stays open while the success dialog is showing. Only the positive button,
        // followed by an idle looper, finishes it.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AuthTestSupport.idle();
        assertTrue(activity.isFinishing());

        // Reading the account back with the session token shows that the server stored Tan. It
        // also shows the other fields were sent unchanged rather than cleared.
        Profile saved = api.getAccount(token).blockingGet();
        assertEquals("Tan", saved.getLastName());
        assertEquals("Aisyah", saved.getFirstName());
        assertEquals("Female", saved.getGender());
        assertEquals("60171234567", saved.getContactNumber());
    }

    @Test
    public void anEmptyFirstNameOrABadEmailIsRefusedAndNothingIsSent() throws Exception {
        // The setting is changed before open(), so the form is built with it in effect; the email
        // check further down depends on it.
        AuthTestSupport.set(":loyalty:auth:update-email-editable", true);
        open();
        form.lastNameInput.setText("Tan");
        form.firstNameInput.setText("");
        click(form, R.id.vSubmit);
        // An empty first name is flagged with the shared required-field message on the first
        // submit.
        assertEquals(activity.getString(R.string.required_with_asterisk), String.valueOf(form.firstNameLayout.getError()));

        form.firstNameInput.setText("Aisyah");
        form.emailInput.setText("not-an-email");
        click(form, R.id.vSubmit);
        // The first-name error is cleared on the next submit once the field has text again. This
        // shows each click re-runs every check.
        assertNull(form.firstNameLayout.getError());
        assertEquals(activity.getString(R.string.loyalty_auth_editProfile_updateProfile_mismatchEmail), String.valueOf(form.emailLayout.getError()));

        // No dialog and an unchanged last name of Karim together show that neither submit reached
        // the server.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Karim", api.getAccount(token).blockingGet().getLastName());
    }
}
