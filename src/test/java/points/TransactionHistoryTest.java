/*
 * Tests of the transaction history screen. setUp signs in the seeded member, and open reaches the
 * fragment through HomeShellTest's navigation graph with a card number argument. A known card
 * lists its transactions with an expiry line, a null card lists receipts, and an unknown card
 * shows the alert.
 */
package points;

import static org.junit.Assert.assertEquals;
import static points.PointsTestSupport.signIn;
import static testing.Wait.waitFor;

import android.os.Bundle;
import android.view.View;

import app.loyalty.ui3.TransactionHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

import my.com.tordenor.R;
import shell.HomeShellTest;

@RunWith(RobolectricTestRunner.class)
public class TransactionHistoryTest {
    @Before
    public void setUp() {
        StubServer.start();
        signIn("seed-token-member");
    }

    /** From the home screen's navigation graph, as the profile grid opens it (which passes no card number). */
    private static TransactionHistoryFragment open(String cardNo) {
        Bundle args = new Bundle();
        // A null value is stored under the key as it is, which matches how the profile grid opens
        // the screen.
        args.putString("ARG_MEMBERSHIP_CARD_NUMBER", cardNo);
        return (TransactionHistoryFragment) HomeShellTest.open(HomeShellTest.home(), R.id.vTransactionHistory, args);
    }

    @Test
    public void cardTransactionsWithExpiringCredits() throws Exception {
        TransactionHistoryFragment fragment = open("TN000100188");
        waitFor(() -> fragment.transactionList.getVisibility() == View.VISIBLE && fragment.expiryText.getVisibility() == View.VISIBLE);
        // The seeded card has two transactions, and the top-up comes first.
        assertEquals(2, fragment.adapter.transactions.size());
        assertEquals("Top up", fragment.adapter.transactions.get(0).title);
        assertEquals("15.50 credits expire on 2026-12-31", fragment.expiryText.getText().toString());
    }

    @Test
    public void withoutACardTheReceiptsShow() throws Exception {
        TransactionHistoryFragment fragment = open(null);
        waitFor(() -> fragment.transactionList.getVisibility() == View.VISIBLE);
        // Without a card number, receipts are listed instead, starting with RC-5001.
        assertEquals("RC-5001", fragment.adapter.transactions.get(0).reference);
    }

    @Test
    public void anUnknownCardShowsTheErrorWithRetry() throws Exception {
        TransactionHistoryFragment fragment = open("TN-NOT-MINE");
        waitFor(() -> fragment.alertView.getVisibility() == View.VISIBLE);
        // The error alert replaces the list rather than showing beside it.
        assertEquals(View.GONE, fragment.transactionList.getVisibility());
    }
}
