/*
 * Credit top-up tests: open sets the amount display mode, signs in the seeded member and builds
 * TopUpCreditActivity. It then waits for the card number and the billing email prefill before
 * handing back the first fragment. Tests fill the billing fields, call submitPayment, and check
 * the field errors, the billing values stored in MembershipPrefs, and GatewayStandIn.lastRequest.
 * setUp clears that request, so null means nothing was handed to the gateway.
 */
package points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static points.PointsTestSupport.set;
import static points.PointsTestSupport.signIn;
import static testing.Wait.waitFor;

import android.view.View;

import app.loyalty.data.DisplayMode;
import app.loyalty.ui3.TopUpCreditFragment;
import app.prefs.MembershipPrefs;
import events.EventBus;

import com.obtevia.loyalty2.collection.GatewayStandIn;

import my.com.tordenor.activity.TopUpCreditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import org.robolectric.android.controller.ActivityController;

import payment.PaymentGateway;

/** Credit top-up from its host screen: amount, billing details, the payment request handed to the gateway. */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {
    /**
     * The controller is kept so that a test can later check whether the activity is finishing.
     */
    private ActivityController<TopUpCreditActivity> controller;

    @Before
    public void setUp() {
        StubServer.start();
        // lastRequest is static and would otherwise carry over from an earlier test.
        GatewayStandIn.lastRequest = null;
    }

    /** Opens top-up for the seeded member and waits for the card number and the billing prefill. */
    private TopUpCreditFragment open(DisplayMode mode) {
        set(":loyalty:membership:creditTopUpAmount-method", mode);
        signIn("seed-token-member");
        controller = Robolectric.buildActivity(TopUpCreditActivity.class).setup();
        TopUpCreditFragment page = (TopUpCreditFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        // Both values are loaded asynchronously, so the test waits for the card number and the
        // email prefill together.
        waitFor(() -> "TN000100188".contentEquals(page.cardNumberView.getText())
                && "member@tordenor.com".contentEquals(page.billingEmailInput.getText()));
        return page;
    }

    private static void fill(TopUpCreditFragment page, String email, String phone) {
        page.billingEmailInput.setText(email);
        page.billingNameInput.setText("Aina Rahman");
        page.billingContactInput.setText(phone);
    }

    @Test
    public void amountButtonFillsTheAmount() throws Exception {
        TopUpCreditFragment page = open(DisplayMode.BUTTON);
        assertEquals(View.VISIBLE, page.amountChipContainer.getVisibility());
        // Five amount buttons appear, and the second one fills in 15.
        assertEquals(5, page.amountChipGrid.getChildCount());
        page.amountChipGrid.getChildAt(1).performClick();
        assertEquals("15", page.chipAmountInput.getText().toString());
    }

    @Test
    public void aSessionChangeKeepsOneButtonPerAmount() throws Exception {
        TopUpCreditFragment page = open(DisplayMode.BUTTON);
        // Reposting the current session must not add the amount buttons a second time; the grid
        // still has five.
        EventBus.instance.post(EventBus.instance.session);
        assertEquals(5, page.amountChipGrid.getChildCount());
    }

    @Test
    public void badEmailOrPhoneIsRefusedAndNothingIsStoredOrSent() throws Exception {
        TopUpCreditFragment page = open(DisplayMode.DROPDOWN_LIST);
        page.amountListInput.setText("10.0");
        // An email with no dot after the at sign is refused.
        fill(page, "member@tordenor", "60123456789");
        page.submitPayment();
        assertNotNull(page.billingEmailLayout.getError());
        // With the email corrected, its error clears and the error moves to the short, dashed
        // phone number.
        fill(page, "member@tordenor.com", "0123-456");
        page.submitPayment();
        assertNull(page.billingEmailLayout.getError());
        assertNotNull(page.billingContactLayout.getError());
        assertNull(MembershipPrefs.getPrimaryValue(page.requireContext()));
        // After both refusals no phone value is stored and no payment request exists.
        assertNull(GatewayStandIn.lastRequest);
    }

    @Test
    public void submitStoresBillingAndHandsTheRequestToTheGatewayWhichAnswersUnpaid() throws Exception {
        TopUpCreditFragment page = open(DisplayMode.DROPDOWN_LIST);
        page.amountListInput.setText("10.0");
        fill(page, "aina@tordenor.com", "60111111111");
        page.submitPayment();
        waitFor(() -> GatewayStandIn.lastRequest != null);
        assertEquals(PaymentGateway.IPay88, GatewayStandIn.lastRequest.gateway);
        // The gateway answers unpaid, so the progress dialog is closed and the screen stays open.
        assertFalse(page.progressDialog.isShowing());
        assertFalse(controller.get().isFinishing());
        // The billing values are stored with the email as the secondary value, the name as the
        // tertiary and the phone as the primary.
        assertEquals("aina@tordenor.com", MembershipPrefs.getSecondaryValue(page.requireContext()));
        assertEquals("Aina Rahman", MembershipPrefs.getTertiaryValue(page.requireContext()));
        assertEquals("60111111111", MembershipPrefs.getPrimaryValue(page.requireContext()));
    }

    @Test
    public void typedAmountMustBeAWholeNumberOfTwoOrMoreDigits() throws Exception {
        TopUpCreditFragment page = open(DisplayMode.BUTTON);
        fill(page, "member@tordenor.com", "60123456789");
        // A single digit, a leading zero and a decimal amount are each refused, although "05" has
        // two digits.
        for (String bad : new String[] {"7", "05", "12.50"}) {
            page.chipAmountInput.setText(bad);
            page.submitPayment();
            assertNotNull(bad, page.chipAmountLayout.getError());
        }
        // None of the refused amounts reached the gateway.
        assertNull(GatewayStandIn.lastRequest);
        page.chipAmountInput.setText("12");
        page.submitPayment();
        assertNull(page.chipAmountLayout.getError());
        // A plain two-digit amount passes and produces a gateway request.
        waitFor(() -> GatewayStandIn.lastRequest != null);
    }
}
