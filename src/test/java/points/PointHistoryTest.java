/*
 * Tests of the point history screen. Each test starts the stub server, sets Analytics properties
 * through set, signs in, and then reads the PointHistoryFragment that PointHistoryActivity hosts.
 * Grouped and flat layouts are checked, along with the expiry line and the alert shown for an
 * expired session. Server state is shared across the whole run, so the grouped test checks only
 * the oldest sections.
 */
package points;

import static org.junit.Assert.assertEquals;
import static points.PointsTestSupport.set;
import static points.PointsTestSupport.signIn;
import static testing.Wait.waitFor;

import android.view.View;

import app.loyalty.data.GroupingMode;
import app.pointhistory.PointHistoryFragment;

import api3.ServiceLocator;

import com.obtevia.loyalty2.point.presentation.activity.PointHistoryActivity;

import events.EventBus;
import events.SessionEvent;

import java.util.Arrays;
import java.util.List;

import loyalty.PointHistory;
import loyalty.RewardService;

import my.com.tordenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PointHistoryTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    /** Point history as the profile grid opens it. */
    public static PointHistoryFragment open() {
        PointHistoryActivity activity = Robolectric.buildActivity(PointHistoryActivity.class).setup().get();
        // The history is the fragment placed in the R.id.vFrame container.
        return (PointHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
    }

    @Test
    public void historyGroupedByMonthWithTheFirstExpiry() throws Exception {
        set(":loyalty:point:pointHistory-grouping", GroupingMode.BY_MONTH);
        // The grouping setting is put in place before the screen opens.
        signIn("seed-token-member");
        PointHistoryFragment fragment = open();
        waitFor(() -> fragment.recyclerView.getVisibility() == View.VISIBLE && fragment.expiryDesc.getVisibility() == View.VISIBLE);
        // Redeems made by other tests in this run come first, in this month.
        List<String> months = fragment.adapter.sectionDates;
        // Only the last two section titles are compared, so extra sections at the front do not
        // break the check.
        assertEquals(Arrays.asList("November, 2026", "October, 2026"), months.subList(months.size() - 2, months.size()));
        // The November section, which is second from the end, holds three entries.
        assertEquals(3, fragment.adapter.sectionItems.get(months.size() - 2).size());
        assertEquals("pts", fragment.adapter.currency);
        assertEquals("200 points will expire on 31 Dec 2026", fragment.expiryDesc.getText().toString());
    }

    @Test
    public void aRedeemShowsFirstInTheFlatHistoryWhoseSumIsTheBalance() throws Exception {
        set(":loyalty:point:pointExpiry-showPointExpirySection-enabled", false);
        // Signs in directly as member 1005 with the token of a member who has no card, rather than
        // through signIn, which uses member 1001.
        EventBus.getInstance().post(new SessionEvent(null, "seed-token-nocard", "1005", "Nur", true, null, null));
        // blockingAwait makes the redeem of catalogue item 1 complete before the screen opens, so
        // the history already includes it.
        ServiceLocator.getInstance().buildService().create(RewardService.class).redeemCatalogue("1005", 1).blockingAwait();
        PointHistoryFragment fragment = open();
        waitFor(() -> fragment.recyclerView.getVisibility() == View.VISIBLE);
        // With no section dates, the entries are listed flat in flatItems.
        assertEquals(0, fragment.adapter.sectionDates.size());
        assertEquals(View.GONE, fragment.pointExpirySection.getVisibility());
        PointHistory.Entry first = fragment.adapter.flatItems.get(0);
        assertEquals("Reward redeemed: Free Coffee", first.remarks);
        // A delta of 0 makes the double comparison exact; a redeem of 100 points is stored as
        // -100.
        assertEquals(-100, first.points, 0);
        double sum = 0;
        for (PointHistory.Entry entry : fragment.adapter.flatItems) sum += entry.points;
        // The signed entries, the -100 redeem included, add up to 150.
        assertEquals(150, sum, 0);
        // The same sum is checked against the account's current points, read through the login
        // verification service locator's client, so the history and the balance must agree.
        assertEquals(sum, login.verification.ServiceLocator.getInstance().repository.client.getAccount("seed-token-nocard").blockingGet().getCurrentPoint(), 0);
    }

    @Test
    public void expiredSessionShowsTheAlertInsteadOfTheList() throws Exception {
        signIn("seed-token-expired");
        PointHistoryFragment fragment = open();
        waitFor(() -> fragment.alertView.getVisibility() == View.VISIBLE);
        // With the alert shown, the list stays hidden.
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
    }
}
