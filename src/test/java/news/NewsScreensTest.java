/*
 * Robolectric tests of the home screen's news. Sections are child fragments of the home fragment,
 * tagged by news tag. The section helper waits until a section's progress bar is gone, so it
 * serves both loaded and failed sections. The tap helper lays out the recycler, clicks a row and
 * returns the intent that the click starts. Later tests reuse these helpers for the content page,
 * the banner carousel and the popup dialog, which the home activity adds to its own fragment
 * manager.
 */
package news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.news.MessageNewsAdapter;

import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.com.tordenor.R;
import my.com.tordenor.activity.HomeActivity;

import news.model.NewsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import shell.HomeShellTest;
import stubserver.StubServer;

/** The news of the home screen: its tag sections, the content page they open, the banner carousel and the popup. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    /** The news list of a tag's section on the home tab, once it has loaded (or failed). */
    static NewsListFragment section(String tag) {
        // HomeShellTest builds the home activity and returns the home fragment on show; the
        // sections live in its child fragment manager.
        FragmentManager home = HomeShellTest.shown(HomeShellTest.home()).getChildFragmentManager();
        // Checked in order: the section is added, its view exists (progressBar set) and its load
        // has ended, with success or failure.
        waitFor(() -> home.findFragmentByTag(tag) != null && ((NewsListFragment) home.findFragmentByTag(tag)).progressBar != null
                && ((NewsListFragment) home.findFragmentByTag(tag)).progressBar.getVisibility() == View.GONE);
        return (NewsListFragment) home.findFragmentByTag(tag);
    }

    /** Taps the news at this position of the list and returns the screen that it starts. */
    static Intent tap(NewsListFragment list, int position) {
        // Clears screens started earlier, so the intent returned is the one this tap started.
        shadowOf(list.requireActivity()).clearNextStartedActivities();
        // Robolectric runs no layout pass on its own; without measure and layout the recycler has
        // no view holders, and the lookup below returns null.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 4000, 1920);
        list.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        // peek leaves the intent in place for the get that follows.
        waitFor(() -> shadowOf(list.requireActivity()).peekNextStartedActivity() != null);
        return shadowOf(list.requireActivity()).getNextStartedActivity();
    }

    static List<String> titles(List<NewsItem> items) {
        List<String> titles = new ArrayList<>();
        for (NewsItem item : items) titles.add(item.title);
        return titles;
    }

    static String alertText(View alert) {
        // Reads the alert's message, which is expected to be its first child.
        return ((TextView) ((android.view.ViewGroup) alert).getChildAt(0)).getText().toString();
    }

    @Test
    public void aTagSectionListsItsNewsAndOpensTheTappedOne() {
        NewsListFragment list = section("promotions");
        assertEquals(List.of("New rewards in the catalogue", "Double points weekend"), titles(list.newsAdapter.items));

        // Position 1 is the second title above.
        Intent intent = tap(list, 1);
        assertEquals(NewsContentActivity.class.getName(), intent.getComponent().getClassName());
        // Both extras are read with -1 as the default, so a missing extra fails instead of passing
        // by chance.
        assertEquals(11, intent.getLongExtra(NewsContentActivity.EXTRA_GROUP_MESSAGE_ID, -1));
        assertEquals(1, intent.getLongExtra(NewsContentActivity.EXTRA_CONTENT_PAGE, -1));
    }

    @Test
    public void aSectionOfMoreThanFiveNewsShowsFiveAndAViewAllCard() {
        MessageNewsAdapter adapter = section("promotions").newsAdapter;
        // Eight blank news items are put in directly, so no load is needed to test the cap.
        adapter.items = new ArrayList<>(Collections.nCopies(8, new NewsItem()));
        // Eight items give five news rows plus one view-all card, which is six.
        assertEquals(6, adapter.getItemCount());
        // Position 5 is the card, and position 4 is the last news row shown.
        assertEquals(R.layout.loyalty_message_news_view_all_item, adapter.getItemViewType(5));
        assertEquals(R.layout.loyalty_message_news_list_item, adapter.getItemViewType(4));
    }

    @Test
    public void anEmptySectionSaysSoAndOneThatCannotLoadOffersRetry() {
        // In the seed this section has no news, so it shows the empty-news message.
        NewsListFragment empty = section("offers");
        assertEquals(View.VISIBLE, empty.alertView.getVisibility());
        assertEquals(empty.getString(R.string.loyalty_message_newsListing_emptyNews), alertText(empty.alertView));

        // The network drops: the home screen still has its tags (its tag loader is kept), but no section can load its news.
        api3.ServiceLocator.getInstance().service = new Retrofit.Builder().baseUrl("https://unreachable.invalid/")
                .addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
        // section() is called again after the swap, so the news load it waits for goes through the
        // unreachable service.
        NewsListFragment failing = section("promotions");
        assertEquals(View.VISIBLE, failing.alertView.getVisibility());
        // The retry control is the alert's second child.
        View retry = failing.alertView.getChildAt(1);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // On failure the list is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, failing.recyclerView.getVisibility());
    }

    @Test
    public void contentPageShowsTheNewsAndOpensItsSource() {
        Intent opened = tap(section("promotions"), 1);
        // Opens the very intent the tap produced.
        NewsContentActivity activity = Robolectric.buildActivity(NewsContentActivity.class, opened).setup().get();
        NewsContentFragment page = (NewsContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vNewsContentFrame);
        // The scroll view turns visible only once the content has loaded.
        waitFor(() -> page.contentScrollView.getVisibility() == View.VISIBLE);

        assertEquals("Double points weekend", page.titleView.getText().toString());
        assertEquals("01-12-2026", page.overlineView.getText().toString());
        assertTrue(page.descriptionView.getText().toString().contains("Valid in all stores."));
        // Tapping the source starts an ACTION_VIEW intent for the news's link.
        page.sourceNavigateView.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.tordenor.test/posts/m1", link.getDataString());

        // A news taken down after the list loaded.
        NewsContentActivity missing = Robolectric.buildActivity(NewsContentActivity.class,
                new Intent(opened).putExtra(NewsContentActivity.EXTRA_GROUP_MESSAGE_ID, 99L)).setup().get();
        NewsContentFragment unavailable = (NewsContentFragment) missing.getSupportFragmentManager().findFragmentById(R.id.vNewsContentFrame);
        waitFor(() -> unavailable.alertView.getVisibility() == View.VISIBLE);
        assertEquals(unavailable.getString(R.string.loyalty_message_contentUnavailableError), alertText(unavailable.alertView));
    }

    @Test
    public void homeBannerTurnsItsPagesAndWrapsAround() {
        Fragment home = HomeShellTest.shown(HomeShellTest.home());
        // The carousel sits in the home fragment's banner container.
        NewsCarouselFragment carousel = (NewsCarouselFragment) home.getChildFragmentManager().findFragmentById(R.id.vHomeBannerNewsContainer);
        waitFor(() -> carousel.containerView.getVisibility() == View.VISIBLE);
        // Three banner news, one tab each.
        assertEquals(3, carousel.adapter.getItemCount());
        assertEquals(3, carousel.tabLayout.getTabCount());

        // Every 4 s: the first turn shows the first page, then the next ones, then the first again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100));
        assertEquals(1, carousel.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8100));
        assertEquals(0, carousel.viewPager.getCurrentItem());
    }

    @Test
    public void homePopupPagesThePopupNewsAndCloses() {
        HomeActivity home = HomeShellTest.home();
        // The popup is a dialog fragment added to the activity's own manager, not the home
        // fragment's, and it needs its view before the pager can be read.
        waitFor(() -> popup(home) != null && popup(home).getView() != null);
        NewsPopupDialogFragment dialog = popup(home);
        assertEquals(List.of("Welcome to TordeNor", "Refer a friend"), titles(dialog.adapter.items));
        assertEquals(2, dialog.pager.getAdapter().getItemCount());
        dialog.getView().findViewById(R.id.vClose).performClick();
        // Dismissal is posted to the main looper; idle runs it before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    /**
     * Returns the first popup fragment found, or null while none is added, so it can be polled.
     */
    static NewsPopupDialogFragment popup(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsPopupDialogFragment) return (NewsPopupDialogFragment) f;
        }
        return null;
    }
}
