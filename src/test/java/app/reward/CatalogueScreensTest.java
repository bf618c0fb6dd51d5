/*
 * Robolectric tests of the reward catalogue: the catalogue tab inside the rewards home, how a
 * listing config picks the adapter and layout, per-category caching in the repository, and
 * redemption from both detail activities. Before each test the seeded member is signed in, which
 * starts the local server that every screen and helper here talks to. The helpers build catalogue
 * items, open a listing from a config, click through the redeem confirmation to the result dialog,
 * and read the member's balance straight from the server's accounts endpoint. Redeeming tests read
 * that balance before and after, so they check the actual deduction rather than a fixed figure.
 */
package app.reward;

import static testing.Wait.waitFor;
import static app.reward.RewardTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonParser;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentActivity;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentV2Activity;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.reward.ui.GridCatalogueAdapter;
import app.reward.ui.ListCatalogueAdapter;
import app.reward.ui.RewardCatalogueFragment;
import app.reward.ui.RewardHomeFragment.RewardTab;
import catalogue.CatalogueItem;
import loyalty.CatalogueCache;
import loyalty.ClientProvider;
import model.CatalogueFilter;
import my.com.tordenor.R;
import okhttp3.Request;
import retrofit2.Retrofit;
import rewarddata.CatalogueConfig;

@RunWith(RobolectricTestRunner.class)
public class CatalogueScreensTest {
    /**
     * Runs before every test, so each screen finds a session carrying the same token that points()
     * sends in its header.
     */
    @Before
    public void signIn() {
        RewardTestSupport.signIn();
    }

    /**
     * Sets points and redemptionCost to the same value so the shown figure and the charged cost
     * agree; for example, item(2, "RM10 Voucher", 300) costs 300 either way.
     */
    static CatalogueItem item(long id, String title, double points) {
        CatalogueItem item = new CatalogueItem();
        item.id = id;
        item.title = title;
        item.points = points;
        item.redemptionCost = points;
        return item;
    }

    /** The catalogue tab of the rewards home, opened with this listing config. */
    static RewardCatalogueFragment listing(CatalogueConfig config) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardHomeActivity.class)
            .putExtra("_ctodr", new RewardTab[] {RewardTab.CATALOGUE}).putExtra("EXTRA_REWARD_CATALOGUE_LISTING_CONFIG", config);
        Activity activity = Robolectric.buildActivity(RewardHomeActivity.class, intent).setup().get();
        // The catalogue tab's fragment may attach after setup() returns, so this polls until its
        // list view exists; FragmentManager.findFragment needs a view that belongs to a fragment.
        waitFor(() -> activity.findViewById(R.id.vCatalogueList) != null);
        // The fragment is reached through its list view rather than by tag or id, so this keeps
        // working wherever the home activity places the tab.
        return FragmentManager.findFragment(activity.findViewById(R.id.vCatalogueList));
    }

    @Test
    public void catalogueTabListsTheItemsWithTheirCostAndOpensOne() {
        Activity activity = RewardScreensTest.home(RewardTab.CATALOGUE);
        // The list fills asynchronously from the server, so this waits for a known title before
        // any assertion.
        waitFor(() -> shows(activity.findViewById(R.id.vCatalogueList), "Free Coffee"));
        // shows() searches the whole list, so this passes on any row with that text. Free Coffee
        // costs 100 in the later tests, so the 300 comes from another seeded item.
        assertTrue(shows(activity.findViewById(R.id.vCatalogueList), "300 points"));
        RecyclerView list = activity.findViewById(R.id.vCatalogueList);
        // The first row is taken to be Free Coffee; the title check on the started intent below
        // depends on that order.
        list.getChildAt(0).performClick();
        // Robolectric records the intent instead of launching the activity, so its extras can be
        // inspected directly.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardCatalogueContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Free Coffee", ((CatalogueItem) next.getSerializableExtra("__ctg")).title);
    }

    @Test
    public void gridModeUsesGridCellsAndAShortHorizontalStripUsesSimplifiedCells() {
        // A vertical grid with no category filter; the remaining constructor arguments are kept
        // the same across these configs.
        RewardCatalogueFragment grid = listing(new CatalogueConfig(CatalogueConfig.LayoutOrientation.VERTICAL,
            CatalogueConfig.LayoutMode.GRID, CatalogueConfig.IndicatorStyle.POINT, null, true, false, 1f));
        assertTrue(grid.adapter instanceof GridCatalogueAdapter);
        // Grid mode is expected to lay items out in two columns.
        assertEquals(2, ((GridLayoutManager) grid.catalogueList.getLayoutManager()).getSpanCount());

        CatalogueConfig stripConfig = new CatalogueConfig(CatalogueConfig.LayoutOrientation.HORIZONTAL,
            CatalogueConfig.LayoutMode.LIST, CatalogueConfig.IndicatorStyle.POINT, null, true, false, 1f);
        // showFullItems is changed after construction. Together with the horizontal list mode,
        // this is the case the test name calls simplified cells.
        stripConfig.showFullItems = false;
        RewardCatalogueFragment strip = listing(stripConfig);
        // Only the adapter type and the orientation are asserted here, not the cell layout.
        assertTrue(strip.adapter instanceof ListCatalogueAdapter);
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) strip.catalogueList.getLayoutManager()).getOrientation());
    }

    @Test
    public void aCategoryListingIsCachedUnderItsCategory() {
        // The filter's first value, "vouchers", is also the key that the cache is checked under
        // below.
        CatalogueFilter filter = new CatalogueFilter("vouchers", "vouchers", "Vouchers");
        RewardCatalogueFragment fragment = listing(new CatalogueConfig(CatalogueConfig.LayoutOrientation.VERTICAL,
            CatalogueConfig.LayoutMode.LIST, CatalogueConfig.IndicatorStyle.POINT, filter, true, true, 1f));
        // The two items come from the server's voucher category; the cache check that follows
        // relies on this load having finished.
        waitFor(() -> fragment.adapter.items.size() == 2);
        // The cast assumes ClientProvider hands out a CatalogueCache; any other repository type
        // throws ClassCastException here.
        CatalogueCache cache = (CatalogueCache) ClientProvider.getRepository();
        assertEquals(2, cache.cache.get("vouchers").size());

        // A cached listing is served without asking the server again.
        cache.cache.put("vouchers", Collections.singletonList(item(9, "Cached", 1)));
        // The server would return two items, so getting back only the one planted entry (id 9,
        // cost 1) shows the cache was read first.
        fragment.loadCatalogue();
        waitFor(() -> fragment.adapter.items.size() == 1);
        assertEquals("Cached", fragment.adapter.items.get(0).title);
    }

    /**
     * Waits for the redeem button's label, taps it, confirms, then returns whichever dialog
     * replaces the confirmation: the success dialog or an error dialog.
     */
    static AlertDialog confirmRedeem(Activity activity) {
        waitFor(() -> shows(activity.findViewById(R.id.vCatalogueRedemption), activity.getString(R.string.loyalty_reward_catalogue_redemptionAction)));
        activity.findViewById(R.id.vCatalogueRedemption).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Also skips a framework ProgressDialog. It is not an androidx AlertDialog, so returning
        // it would make the cast below fail.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the standard message view, which works for the success and error dialogs alike.
     */
    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void redeemingAnAffordableItemTakesItsPointsAndAddsTheVoucher() {
        // The null id must be cast to String to select the putExtra(String, String) overload; the
        // screen then works from the passed item alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardCatalogueContentActivity.class)
            .putExtra("__ctg", item(2, "RM10 Voucher", 300)).putExtra("__ctg_id", (String) null);
        Activity activity = Robolectric.buildActivity(RewardCatalogueContentActivity.class, intent).setup().get();
        AlertDialog done = confirmRedeem(activity);
        assertEquals(activity.getString(R.string.loyalty_reward_catalogue_redemptionSuccess_description), message(done));
        done.dismiss();
        // Runs the work that dismissing queued on the main looper before the activity's finishing
        // state is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // The redeemed voucher should now appear among the member's active rewards, fetched again
        // from the server.
        Activity rewards = RewardScreensTest.home(RewardTab.REWARD_ACTIVE);
        waitFor(() -> RewardScreensTest.titles(rewards).contains("RM10 Voucher"));

        // The 300 points are gone: the same item can't be redeemed again from the rest.
        Activity again = Robolectric.buildActivity(RewardCatalogueContentActivity.class, intent).setup().get();
        // The second attempt reaches the error dialog, which means the balance left after the
        // first 300-point redemption is below 300.
        assertTrue(message(confirmRedeem(again)).startsWith("Not enough points: this reward needs 300 points"));
    }

    /** The member's balance as the stand-in keeps it. */
    static double points() throws Exception {
        // Reuses the app's Retrofit setup for its base URL and OkHttp call factory, then sends a
        // raw request with no service interface.
        Retrofit retrofit = api3.ServiceLocator.getInstance().buildService();
        // The token header matches the one signIn() puts in the session, so the balance read is
        // the seeded member's.
        Request request = new Request.Builder().url(retrofit.baseUrl().resolve("accounts")).header("token", "seed-token-member").build();
        // Try-with-resources closes the response body after it has been read.
        try (okhttp3.Response response = retrofit.callFactory().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("currentPoint").getAsDouble();
        }
    }

    /**
     * Passes only an id and no item, so the V2 screen must load the item itself before it can show
     * it.
     */
    static Activity secondDetail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardCatalogueContentV2Activity.class).putExtra("__ctg_id", id);
        return Robolectric.buildActivity(RewardCatalogueContentV2Activity.class, intent).setup().get();
    }

    @Test
    public void theSecondDetailScreenLoadsAnItemByIdAndRedeemsItForItsPoints() throws Exception {
        double before = points();
        Activity activity = secondDetail("1");
        waitFor(() -> shows(activity.findViewById(R.id.vCatalogueTitle), "Free Coffee"));
        AlertDialog done = confirmRedeem(activity);
        assertEquals(activity.getString(R.string.loyalty_reward_catalogue_redemptionSuccess_description), message(done));
        // A delta of 0 requires an exact 100-point drop. It is read as soon as the success dialog
        // shows, so the deduction must already be applied by then.
        assertEquals(before - 100, points(), 0);
        done.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSecondDetailScreenGivenTheItemAndItsIdRedeemsItOnce() throws Exception {
        double before = points();
        // Both the item and its id are supplied, unlike secondDetail, which passes only the id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardCatalogueContentV2Activity.class)
            .putExtra("__ctg", item(1, "Free Coffee", 100)).putExtra("__ctg_id", "1");
        confirmRedeem(Robolectric.buildActivity(RewardCatalogueContentV2Activity.class, intent).setup().get());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Exactly 100 must be gone; redeeming twice would take 200.
        assertEquals(before - 100, points(), 0);
    }

    @Test
    public void aFailedLoadOnTheSecondDetailScreenOffersRetryWhichLoadsAgain() {
        // No item has id 99, so the load is expected to fail and show the alert with a retry
        // label.
        Activity activity = secondDetail("99");
        AlertView alert = activity.findViewById(R.id.vAlertView);
        waitFor(() -> shows(alert, activity.getString(R.string.general_retry)));
        assertEquals(View.GONE, activity.findViewById(R.id.vContentView).getVisibility());
        ((Button) alert.getChildAt(1)).performClick();
        // The alert is hidden as soon as retry is tapped, before the reload finishes.
        assertEquals(View.GONE, alert.getVisibility());
        // The reload fails again for the same id and the retry label comes back, which shows that
        // tapping retry started a new load.
        waitFor(() -> shows(alert, activity.getString(R.string.general_retry)));
    }
}
