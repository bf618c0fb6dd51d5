/*
 * Shows a swipeable carousel of news items, with a tab strip as page indicator and timed
 * auto-scroll. onCreate reads the carousel config from the arguments and builds a PopupManager
 * with this fragment as its view. onViewCreated binds the views, creates the timer and page
 * runnable, then asks the presenter to load, and the results come back through showLoading,
 * showNews and showError. The timer, handler, runnable and adapter.currentPage are shared state:
 * each timer finish posts the runnable, which advances the pager and restarts the timer, while
 * onPause cancels the timer and onResume starts it again.
 */
package news;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import views.NewsListener;

import news.model.NewsCarouselConfig;
import news.model.NewsContentConfig;
import news.model.NewsItem;
import news.model.PopupFactory;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;

import java.util.List;
import java.util.Objects;

import app.news.NewsCarouselAdapter;

import my.com.tordenor.R;

import app.news2.PopupManager;

public class NewsCarouselFragment extends Fragment implements NewsListener {
    public NewsCarouselConfig contentConfig;
    public NewsCarouselAdapter adapter;
    public PopupManager presenter;
    public LinearLayout containerView;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;
    public ContentLoadingProgressBar loadingIndicator;
    public AlertView alertView;
    public Handler handler;
    public CountDownTimer autoScrollTimer;
    public Runnable pageRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Both checks run before any field is set, so missing arguments or a missing "arg_ncc"
        // parcelable fail in onCreate rather than later when the config is read.
        if (bundle == null) {
            throw new IllegalArgumentException("News Carousel Fragment should be instantiated with the required arguments");
        }
        if (bundle.getParcelable("arg_ncc") == null) {
            throw new IllegalArgumentException("News Carousel Fragment should be instantiated with valid messageCarouselConfiguration");
        }
        contentConfig = Objects.requireNonNull(requireArguments().getParcelable("arg_ncc"));

        /* fetched news */
        presenter = new PopupManager(this, PopupFactory.create(contentConfig.source, contentConfig.tag == null ? null : contentConfig.tag.value));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_message_fragment_news_carousel, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (presenter != null) {
            presenter.dispose();
        }
    }

    @Override
    public void onPause() {
        // Cancelling the timer stops auto-scroll while the fragment is paused; onResume restarts it.
        super.onPause();
        /* Auto Scroll */
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /* Auto Scroll */
        if (autoScrollTimer != null) {
            // The timer is created in onViewCreated, which runs before the first onResume, so this
            // call is what first starts auto-scroll; start() counts the full interval again each
            // time.
            autoScrollTimer.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        containerView = view.findViewById(R.id.vNewsCarouselContainer);
        viewPager = view.findViewById(R.id.vNewsCarouselViewPager);
        tabLayout = view.findViewById(R.id.vNewsCarouselTabLayout);
        loadingIndicator = view.findViewById(R.id.vNewsCarouselLoadingIcon);
        alertView = view.findViewById(R.id.vNewsCarouselAlertView);

        /* Auto Scroll */
        handler = new Handler();
        // Counts down contentConfig.autoScrollInterval milliseconds with one-second ticks that do
        // nothing, so only onFinish matters. With an interval of 5000 the pager moves about every
        // five seconds, because the runnable restarts the timer after each move.
        autoScrollTimer = new CountDownTimer(contentConfig.autoScrollInterval, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            // The Handler was created on the main thread in onViewCreated, so the page change is
            // posted to the main looper, where ViewPager2 may be touched.
            @Override
            public void onFinish() {
                /* on finish, post the page change */
                handler.post(pageRunnable);
            }
        };
        pageRunnable = () -> {
            // Skips the page change when the fragment is detached or the adapter is empty, but
            // still restarts the timer below so scrolling resumes later.
            // The same holds before the list has loaded, with no adapter or pager yet.
            if (adapter != null && viewPager != null && !isDetached() && adapter.getItemCount() != 0) {
                // change page
                if (adapter.currentPage >= adapter.getItemCount()) {
                    // currentPage holds the next page to show, so it wraps here once it passes the
                    // end. With three items the pages go 0, 1, 2; currentPage then reaches 3 and
                    // resets to 0.
                    adapter.currentPage = 0;
                }
                viewPager.setCurrentItem(adapter.currentPage, true);
                adapter.currentPage++;
            }
            if (autoScrollTimer != null) {
                autoScrollTimer.start();
            }
        };

        presenter.loadList();
    }

    @Override
    public void showNews(List<NewsItem> newsItems) {
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
        if (alertView != null)
            alertView.setVisibility(View.GONE);
        // The loader and the alert are hidden first in every case; an empty list then hides the
        // whole carousel and skips adapter setup.
        if (newsItems.isEmpty()) {
            if (containerView != null)
                containerView.setVisibility(View.GONE);
            return;
        }
        if (containerView != null)
            containerView.setVisibility(View.VISIBLE);

        /* bind data to view */
        if (viewPager != null) {
            // Each showNews call builds a new adapter, so a reload replaces the old pages and the
            // scroll position held in the old adapter.
            adapter = createAdapter();
            viewPager.setAdapter(adapter);
        }

        adapter.items = newsItems;
        adapter.notifyDataSetChanged();
        // A click on an item forwards its id to presenter.search.
        adapter.listener = message -> presenter.search(message.id);

        /* tab layout indicator */
        if (viewPager != null && tabLayout != null) {
            // The mediator creates one tab per adapter page, and the strategy leaves each tab
            // unlabelled, so the tab strip serves as a row of page markers.
            new TabLayoutMediator(tabLayout, viewPager, new NewsCarouselTabStrategy()).attach();
        }
    }

    @Override
    public void showError(Throwable error) {
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
        if (containerView != null)
            containerView.setVisibility(View.GONE);
        if (alertView != null) {
            alertView.setVisibility(View.VISIBLE);

            // Retry calls loadList again, which leads back to showNews or showError just as the
            // first load does.
            alertView.showMessageWithAction(error.getMessage(), getString(R.string.general_retry), (v) -> {
                presenter.loadList();
            });
        }
    }

    @Override
    public void showLoading() {
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewsClicked(NewsItem message) {
        /* intent content activity */
        NewsContentConfig contentConfig = new NewsContentConfig(this.contentConfig.source, this.contentConfig.tag,
                this.contentConfig.dominantMeasurement, this.contentConfig.aspectRatio);
        // The local contentConfig shadows the field; it carries the carousel's source, tag,
        // dominant measurement and aspect ratio to the detail screen, along with the item's newsId
        // and contentId.
        Intent intent = NewsContentActivity.createIntent(requireContext(), message.newsId, message.contentId, contentConfig);
        startActivity(intent);
    }

    public NewsCarouselAdapter createAdapter() {
        return new NewsCarouselAdapter(contentConfig);
    }

    public static final class NewsCarouselTabStrategy implements TabLayoutMediator.TabConfigurationStrategy {
        @Override
        public void onConfigureTab(TabLayout.Tab tab, int position) {
            // don't do anything
        }
    }
}
