/*
 * Drives the upgrade form and the scanner activity through Robolectric against the stub server.
 * openForm signs in and waits until the form's content is shown. submit types a code, presses
 * continue and returns the text of the next dialog. Scanner tests grant the camera permission,
 * push decoded text through CameraStandIn, and idle the main looper so that posted callbacks run
 * before any assertion. The last test joins both screens by handing the scanner's result intent
 * back to the form.
 */
package points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static points.PointsTestSupport.signIn;
import static testing.Wait.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.auth.mapping.FacebookAuthService;

import camera.CameraStandIn;

import my.com.tordenor.R;
import my.com.tordenor.activity.MemberScannerActivity;
import my.com.tordenor.activity.MemberUpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Member upgrade with a typed or scanned member code, against the stand-in (seed codes in points.json). */
@RunWith(RobolectricTestRunner.class)
public class MemberUpgradeTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    private static MemberUpgradeActivity openForm(String token) {
        signIn(token);
        MemberUpgradeActivity activity = Robolectric.buildActivity(MemberUpgradeActivity.class).setup().get();
        // Waiting for the scroll content to turn visible means the screen has finished its own
        // loading before a test touches the form.
        waitFor(() -> activity.contentScroll.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String submit(MemberUpgradeActivity activity, String code) {
        // The dialog shown before the click is kept so that the wait can tell a new dialog apart
        // from an earlier one, which would otherwise satisfy the check at once.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.codeInput.setText(code);
        activity.continueButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's text is read from the platform message view with the id
        // android.R.id.message.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void typedCodeUpgradesAndAWrongCodeIsRefusedWithTheServersMessage() throws Exception {
        MemberUpgradeActivity activity = openForm("seed-token-nocard");

        // A wrong code yields the server's own message, and the form stays on screen so the user
        // can try again.
        assertEquals("Invalid member code.", submit(activity, "TNM-0000-0000"));
        assertEquals(View.VISIBLE, activity.formView.getVisibility());
        // The error dialog is closed before the second attempt.
        ShadowDialog.getLatestDialog().dismiss();

        assertEquals(activity.getString(R.string.memberUpgrade_desc_upgradeMember_success), submit(activity, "TNM-2024-0001"));
        // The profile cache is dropped, so the next load sees the upgraded member.
        assertNull(FacebookAuthService.cachedProfile);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's finish runs as posted work on the main looper, so the looper is
        // idled before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyCodeIsNotSent() throws Exception {
        MemberUpgradeActivity activity = openForm("seed-token-scan");
        Dialog before = ShadowDialog.getLatestDialog();
        activity.continueButton.performClick();
        assertEquals(activity.getString(R.string.required_with_asterisk), activity.codeInputLayout.getError().toString());
        // The latest dialog is unchanged, so an empty code never reached the request step.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aMemberWithACardIsSentAway() throws Exception {
        signIn("seed-token-member");
        MemberUpgradeActivity activity = Robolectric.buildActivity(MemberUpgradeActivity.class).setup().get();
        // A member who already has a card makes the screen finish by itself, and the form content
        // is never shown.
        waitFor(activity::isFinishing);
        assertEquals(View.GONE, activity.contentScroll.getVisibility());
    }

    @Test
    public void anUnreadableScanKeepsTheScannerOpenForASecond() {
        // Without the CAMERA grant the scanner would not set up its barcode view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MemberScannerActivity scanner = Robolectric.buildActivity(MemberScannerActivity.class).setup().get();
        // Passing null plays an unreadable scan, which shows a toast and keeps the scanner open.
        CameraStandIn.feed(scanner.scannerView.getBarcodeView(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(scanner.getString(R.string.memberUpgrade_desc_unableToReadBarcode), ShadowToast.getTextOfLatestToast());
        // A good scan right after the unreadable one is dropped: one scan a second.
        CameraStandIn.feed(scanner.scannerView.getBarcodeView(), "TNM-2024-0002");
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is still open, so the good code fed right after the failure was ignored.
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void scannedCodeFillsTheUpgradeForm() throws Exception {
        MemberUpgradeActivity activity = openForm("seed-token-scan");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.vMemberCodeScannerButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The form starts the scanner for a result with request code 10001.
        assertEquals(10001, request.requestCode);

        // The scanner is built from the form's request intent, as the system would start it.
        MemberScannerActivity scanner = Robolectric.buildActivity(MemberScannerActivity.class, request.intent).setup().get();
        CameraStandIn.feed(scanner.scannerView.getBarcodeView(), " TNM-2024-0002 ");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        // A readable scan finishes the scanner with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // Delivers the scanner's result intent to the form, as the system would on return.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The spaces fed around the code are gone by the time it reaches the input.
        assertEquals("TNM-2024-0002", activity.codeInput.getText().toString());
    }
}
