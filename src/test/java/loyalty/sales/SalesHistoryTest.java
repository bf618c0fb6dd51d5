/*
 * Robolectric tests of the sales history screens: the month-grouped list, its sign-in prompt, the
 * detail screen and its table variant. Each test posts a session for member 1001 on the shared
 * event bus and builds the activity with Robolectric. Because loading is asynchronous, the test
 * then polls with waitFor until the data or an alert is visible, and only then asserts. Header
 * flags for the detail screen are written into Analytics.properties with set() before the activity
 * is built.
 */
package loyalty.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Wait.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryActivity;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryDetailActivity;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryDetailTableActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.analytics2.Analytics;
import events.EventBus;
import events.SessionEvent;
import loyalty.sales.ui.SalesHistoryDetailFragment;
import loyalty.sales.ui.SalesHistoryListFragment;
import my.com.tordenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The sales screens against the server stand-in (seed: stubs/data/sales.json, member 1001). */
@RunWith(RobolectricTestRunner.class)
public class SalesHistoryTest {

    @Before
    public void setUp() {
        // Runs before each test, so every screen built below has a server to load from.
        StubServer.start();
    }

    @Test
    public void listGroupsTheMembersSalesByMonth() throws Exception {
        // Signing in before the activity is built means the first load already has a session; the
        // next test covers the reverse order.
        signIn();
        SalesHistoryListFragment list = list(Robolectric.buildActivity(SalesHistoryActivity.class).setup().get());
        // Only the list being empty is checked here; the assertions below read groups and titles
        // once the first load has filled them.
        waitFor(() -> !list.listAdapter.groups.isEmpty());
        // Group titles run newest month first.
        assertEquals(Arrays.asList("November, 2026", "October, 2026"), list.listAdapter.groupTitles);
        assertEquals(2, list.listAdapter.groups.get(0).size());
        assertEquals("ORD-5001", list.listAdapter.groups.get(0).get(0).headline);
        // The adapter's row count as the recycler sees it, which is not the number of groups (two
        // here).
        assertEquals(5, list.listAdapter.getItemCount());
    }

    @Test
    public void listOffersSignInWithoutSessionAndReloadsWhenOneArrives() throws Exception {
        // No session has been posted yet, so the fragment shows its alert instead of a list.
        SalesHistoryListFragment list = list(Robolectric.buildActivity(SalesHistoryActivity.class).setup().get());
        assertEquals(View.VISIBLE, list.alertView.getVisibility());
        assertTrue(shows(list.alertView, "Sign in"));
        // The session arrives after the screen is up, so the list must reload by itself from the
        // bus event for the wait below to end.
        signIn();
        waitFor(() -> !list.listAdapter.groups.isEmpty());
        assertEquals(View.VISIBLE, list.listRecyclerView.getVisibility());
    }

    @Test
    public void detailShowsHeaderByItsFlagsLinesAndTotals() throws Exception {
        set(":loyalty:sales:salesHistoryDetail-topContainerVisibility", true);
        set(":loyalty:sales:salesHistoryDetail-topContainerOrderNumberVisibility", true);
        signIn();
        // The sale is picked by EXTRA_SALES_ID; sale 5001 is the one whose order number the header
        // shows below.
        SalesHistoryDetailActivity detail = Robolectric.buildActivity(SalesHistoryDetailActivity.class,
                new Intent().putExtra("EXTRA_SALES_ID", "5001")).setup().get();
        // The content container turns visible only after the detail has loaded, so the header
        // assertions can't race the load.
        waitFor(() -> detail.salesDetailContentContainer.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.orderNumberView.getVisibility());
        assertEquals("Order no. ORD-5001", detail.orderNumberView.getText().toString());
        // Only the order-number header flag was set, and the outlet name is expected to stay
        // hidden.
        assertEquals(View.GONE, detail.outletNameView.getVisibility());
        assertEquals(2, detail.adapter.getItemCount());
        assertEquals("RM 42.50", detail.grandTotalView.getText().toString());
        assertEquals("Points earned: 42", detail.pointsEarnedView.getText().toString());
        assertEquals(View.VISIBLE, detail.receiptButton.getVisibility());
    }

    @Test
    public void detailOfAnUnknownSaleOffersRetry() throws Exception {
        signIn();
        SalesHistoryDetailActivity detail = Robolectric.buildActivity(SalesHistoryDetailActivity.class,
                new Intent().putExtra("EXTRA_SALES_ID", "9999")).setup().get();
        // This id has no sale, so the load ends in the alert rather than in the content container.
        waitFor(() -> detail.alertView.getVisibility() == View.VISIBLE);
        assertTrue(shows(detail.alertView, "Retry"));
        // On failure the header container stays hidden.
        assertEquals(View.GONE, detail.topContainer.getVisibility());
    }

    @Test
    public void tableVariantShowsTheSaleInItsTable() throws Exception {
        signIn();
        FragmentActivity host = Robolectric.buildActivity(SalesHistoryDetailTableActivity.class,
                new Intent().putExtra("EXTRA_SALES_ID", "5002")).setup().get();
        // The table variant hosts SalesHistoryDetailFragment in vFrame, the same container the
        // list screen uses.
        SalesHistoryDetailFragment table = (SalesHistoryDetailFragment) host.getSupportFragmentManager().findFragmentById(R.id.vFrame);
        // saleDetail is null until the fragment has the loaded sale.
        waitFor(() -> table.saleDetail != null);
        assertEquals("TordeNor KLCC", table.outletNameView.getText().toString());
        assertEquals("RM 5.00", table.deliveryChargesView.getText().toString());
        // Sale 5002 shows "n/a" for points, where sale 5001 shows 42.
        assertEquals("n/a", table.pointsEarnedView.getText().toString());
        assertEquals(1, table.itemsAdapter.getItemCount());
    }

    @Test
    public void tableVariantFinishesWithoutSalesId() {
        signIn();
        // An empty sale id makes the activity finish during setup, so the result can be checked
        // right after setup().
        assertTrue(Robolectric.buildActivity(SalesHistoryDetailTableActivity.class,
                new Intent().putExtra("EXTRA_SALES_ID", "")).setup().get().isFinishing());
    }

    private static void signIn() {
        // Posts a session for member 1001 on the shared event bus; screens already on show react
        // to it as well.
        EventBus.getInstance().post(new SessionEvent(null, "seed-token-member", "1001", "Aina", true, null, null));
    }

    private static SalesHistoryListFragment list(FragmentActivity activity) {
        // Both list screens put the list fragment in vFrame.
        return (SalesHistoryListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
    }

    private static void set(String key, Object value) {
        // Copies the current settings, adds one key and swaps the new map in, so earlier keys stay
        // and the old map object isn't written to.
        Map<String, Object> settings = new HashMap<>(Analytics.properties);
        settings.put(key, value);
        Analytics.properties = settings;
    }

    private static boolean shows(View view, String text) {
        // isShown also needs every ancestor to be visible, so text under a hidden parent doesn't
        // count; a Button is a TextView, so a "Retry" button matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // Searches depth first and stops at the first match.
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }
}
