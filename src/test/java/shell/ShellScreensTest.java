/*
 * Checks the referral and feedback screens, opened through HomeShellTest's helpers as destinations
 * of a HomeActivity, and the voucher catalogue activity. The stub server answers, and member 1001
 * is signed in before each test. Each test waits with waitFor until the server's answer shows in
 * the views. It then clicks them and reads back the clipboard or the intent the activity started.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.referral.ReferralFragment;
import events.EventBus;
import events.SessionEvent;
import feedback.FeedbackFragment;
import my.com.tordenor.R;
import my.com.tordenor.activity.HomeActivity;
import my.com.tordenor.activity.RewardsVoucherCatalogueActivity;
import stubserver.StubServer;

/**
 * Referral (code, referred-people count, copy, share) and feedback by e-mail, opened from the home
 * screen's navigation graph, and the voucher catalogue screen, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellScreensTest {
    /**
     * Set by open(), so tests read the clipboard and started intents from the activity that hosts
     * the fragment.
     */
    HomeActivity home;

    @Before
    public void signIn() {
        StubServer.start();
        // Every test runs with the member token, so the screens load that member's data.
        EventBus.getInstance().post(new SessionEvent(null, "seed-token-member", "1001", "Aina", true, null, null));
    }

    /**
     * Builds a new home screen on each call and returns what HomeShellTest.open gives for the
     * destination id; tests cast it to that destination's fragment class.
     */
    Fragment open(int destination) {
        home = HomeShellTest.home();
        return HomeShellTest.open(home, destination, null);
    }

    /**
     * Turns the view's CharSequence into a String so equals compares contents.
     */
    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void referralShowsTheMembersCodeAndHowManyPeopleTheyReferred() throws Exception {
        ReferralFragment referral = (ReferralFragment) open(R.id.vReferral);
        // Code and count fill in asynchronously from the server, so both are awaited together.
        waitFor(() -> text(referral.referralCodeInput).equals("AINA1001") && text(referral.referredPeopleText).equals("2"));
        // 0 is View.VISIBLE: the content and the count are shown once loaded.
        assertEquals(0, referral.contentContainer.getVisibility());
        assertEquals(0, referral.referredPeopleText.getVisibility());
    }

    @Test
    public void referralCodeTapCopiesItAndShareOffersAChooserWithTheCode() throws Exception {
        ReferralFragment referral = (ReferralFragment) open(R.id.vReferral);
        waitFor(() -> text(referral.referralCodeInput).equals("AINA1001"));

        // Tapping the code field puts the code on the system clipboard, read back through the
        // hosting activity's ClipboardManager.
        referral.referralCodeInput.performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AINA1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        referral.shareButton.performClick();
        // Share starts a chooser that wraps the ACTION_SEND intent, so the code is the EXTRA_TEXT
        // of the inner intent.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("AINA1001", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackFromTheHomeNavigationHandsTheTypedMessageToAnEmailApp() throws Exception {
        // Registers an activity for mailto: SENDTO intents, so the package manager resolves one,
        // as on a phone with a mail app installed.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        FeedbackFragment feedback = (FeedbackFragment) open(R.id.vFeedback);
        // Visible once loaded; the name field arrives filled with the member's full name.
        waitFor(() -> feedback.vFeedbackFormContent.getVisibility() == 0);
        assertEquals("Aina Rahman", feedback.vNameInput.getText().toString());

        // The shipped settings make name, subject and message compulsory: an empty form shows their errors.
        feedback.vNameInput.setText("");
        feedback.vSubmitButton.performClick();
        // Each of the three fields reports an error: name because it was cleared, subject and
        // message because they were never filled.
        assertNotNull(feedback.vNameInputLayout.getError());
        assertNotNull(feedback.vSubjectInputLayout.getError());
        assertNotNull(feedback.vMessageInputLayout.getError());

        feedback.vNameInput.setText("Aina Rahman");
        feedback.vSubjectInput.setText("Compliment");
        feedback.vMessageInput.setText("The app is great");
        feedback.vSubmitButton.performClick();

        // A complete form yields a SENDTO intent to mailto: with the feedback address in
        // EXTRA_EMAIL and the message after the label Message in the body.
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("feedback@tordenor.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Message The app is great"));
    }

    /** Whether a text view under the view shows this text. */
    static boolean shows(View view, String text) {
        // contentEquals compares contents, so styled text such as a Spanned still matches the
        // plain String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        // Depth-first over all descendants; stops at the first match, and a view that is neither a
        // match nor a group gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void voucherCatalogueScreenListsTheCatalogue() throws Exception {
        // Built on its own, not through home; the list fills once the catalogue answer arrives, so
        // the test waits for a known item title.
        RewardsVoucherCatalogueActivity catalogue = Robolectric.buildActivity(RewardsVoucherCatalogueActivity.class).setup().get();
        waitFor(() -> shows(catalogue.findViewById(R.id.vFrameLayout), "Free Coffee"));
    }
}
