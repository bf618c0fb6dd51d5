package news;

import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.news.MessageNewsAdapter;

import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import my.com.tordenor.R;

import news.model.NewsCarouselConfig;
import news.model.NewsContentConfig;
import news.model.NewsItem;
import news.model.NewsListConfig;
import news.model.NewsSource;
import news.model.NewsTag;
import news.model.PopupFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    static <F extends Fragment> F host(F fragment, String key, android.os.Parcelable config) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putParcelable(key, config);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static NewsListConfig listConfig(NewsSource source, NewsTag tag, NewsListConfig.ListStyle style) {
        return new NewsListConfig(NewsListConfig.ListOrientation.VERTICAL, source, style, tag, 0, 1.5f, true, true);
    }

    static List<String> titles(List<NewsItem> items) {
        List<String> titles = new ArrayList<>();
        for (NewsItem item : items) titles.add(item.title);
        return titles;
    }

    static String alertText(View alert) {
        return ((TextView) ((android.view.ViewGroup) alert).getChildAt(0)).getText().toString();
    }

    @Test
    public void newsListShowsThePrimaryNewsAndOpensTheTappedOne() throws Exception {
        NewsListFragment list = host(new NewsListFragment(), "__nlc", listConfig(NewsSource.PRIMARY_SOURCE, null, NewsListConfig.ListStyle.LIST));
        waitFor(() -> list.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(List.of("New rewards in the catalogue", "Store opening in Penang", "Double points weekend"), titles(list.newsAdapter.items));

        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 1920);
        list.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> shadowOf(list.requireActivity()).peekNextStartedActivity() != null);

        Intent intent = shadowOf(list.requireActivity()).getNextStartedActivity();
        assertEquals(NewsContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(11, intent.getLongExtra(NewsContentActivity.EXTRA_GROUP_MESSAGE_ID, -1));
        assertEquals(1, intent.getLongExtra(NewsContentActivity.EXTRA_CONTENT_PAGE, -1));
    }

    @Test
    public void gridAndViewAllCardFollowTheConfig() {
        NewsListFragment grid = host(new NewsListFragment(), "__nlc", listConfig(NewsSource.PRIMARY_SOURCE, null, NewsListConfig.ListStyle.GRID));
        assertEquals(2, ((GridLayoutManager) grid.recyclerView.getLayoutManager()).getSpanCount());

        MessageNewsAdapter adapter = new MessageNewsAdapter(listConfig(NewsSource.PRIMARY_SOURCE, null, NewsListConfig.ListStyle.LIST));
        for (int i = 0; i < 8; i++) adapter.items.add(new NewsItem());
        assertEquals(6, adapter.getItemCount());
        assertEquals(R.layout.loyalty_message_news_view_all_item, adapter.getItemViewType(5));
        assertEquals(R.layout.loyalty_message_news_list_item, adapter.getItemViewType(4));
    }

    @Test
    public void newsListShowsEmptyAndErrorStates() throws Exception {
        NewsListFragment empty = host(new NewsListFragment(), "__nlc", listConfig(NewsSource.NEWS_TAG, new NewsTag("nothing", "Nothing"), NewsListConfig.ListStyle.LIST));
        waitFor(() -> empty.alertView.getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.loyalty_message_newsListing_emptyNews), alertText(empty.alertView));

        NewsListFragment failing = host(new NewsListFragment(), "__nlc", listConfig(NewsSource.NEWS_TAG, null, NewsListConfig.ListStyle.LIST));
        waitFor(() -> failing.alertView.getVisibility() == View.VISIBLE);
        View retry = failing.alertView.getChildAt(1);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.INVISIBLE, failing.recyclerView.getVisibility());
    }

    @Test
    public void contentPageShowsTheNewsAndOpensItsSource() throws Exception {
        NewsContentConfig config = new NewsContentConfig(NewsSource.PRIMARY_SOURCE, null, 0, 1.5f);
        NewsContentActivity activity = Robolectric.buildActivity(NewsContentActivity.class,
                NewsContentActivity.createIntent(org.robolectric.RuntimeEnvironment.getApplication(), 11, 1, config)).setup().get();
        NewsContentFragment page = (NewsContentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vNewsContentFrame);
        waitFor(() -> page.contentScrollView.getVisibility() == View.VISIBLE);

        assertEquals("Double points weekend", page.titleView.getText().toString());
        assertEquals("01-12-2026", page.overlineView.getText().toString());
        assertTrue(page.descriptionView.getText().toString().contains("Valid in all stores."));
        page.sourceNavigateView.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.tordenor.test/posts/m1", link.getDataString());

        NewsContentActivity missing = Robolectric.buildActivity(NewsContentActivity.class,
                NewsContentActivity.createIntent(activity, 99, 1, config)).setup().get();
        NewsContentFragment unavailable = (NewsContentFragment) missing.getSupportFragmentManager().findFragmentById(R.id.vNewsContentFrame);
        waitFor(() -> unavailable.alertView.getVisibility() == View.VISIBLE);
        assertEquals(unavailable.getString(R.string.loyalty_message_contentUnavailableError), alertText(unavailable.alertView));
    }

    @Test
    public void carouselTurnsItsPagesAndWrapsAround() throws Exception {
        NewsCarouselFragment carousel = host(new NewsCarouselFragment(), "arg_ncc", new NewsCarouselConfig(NewsSource.PRIMARY_SOURCE, null, 1000, 0, 2f));
        waitFor(() -> carousel.containerView.getVisibility() == View.VISIBLE);
        assertEquals(3, carousel.adapter.getItemCount());
        assertEquals(3, carousel.tabLayout.getTabCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, carousel.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(0, carousel.viewPager.getCurrentItem());
    }

    @Test
    public void popupDialogPagesThePopupNewsAndCloses() throws Exception {
        List<NewsItem> popups = PopupFactory.create(NewsSource.POPUP_SOURCE, null).loadNews().blockingGet();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewsPopupDialogFragment dialog = new NewsPopupDialogFragment();
        PopupNewsAdapter adapter = new PopupNewsAdapter(listConfig(NewsSource.POPUP_SOURCE, null, NewsListConfig.ListStyle.LIST));
        dialog.adapter = adapter;
        adapter.items = popups;
        adapter.notifyDataSetChanged();
        activity.getSupportFragmentManager().beginTransaction().add(dialog, null).commitNow();

        assertEquals(List.of("Welcome to TordeNor", "Refer a friend"), titles(adapter.items));
        assertEquals(2, ((RecyclerView.Adapter<?>) dialog.pager.getAdapter()).getItemCount());
        dialog.getView().findViewById(R.id.vClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
