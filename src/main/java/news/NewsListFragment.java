/*
 * Shows a list of news items and serves as the view that a PopupManager drives. onCreate reads a
 * NewsListConfig from the arguments and builds the manager; onViewCreated lays out the list from
 * that config and asks the manager to load. The callbacks showLoading, showNews and showError
 * switch among progress bar, alert view and list. An item tap asks the manager to search by id
 * unless the item has an external URL, and onNewsClicked logs an analytics event and opens the
 * full content screen.
 */
package news;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Analytics;
import app.callback.ResultCallback;
import app.callback.ViewAllCallback;
import app.news.MessageNewsAdapter;
import app.news2.PopupManager;
import news.model.NewsContentConfig;
import news.model.NewsItem;
import news.model.NewsListConfig;
import news.model.PopupFactory;
import views.NewsListener;

import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;

import my.com.tordenor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NewsListFragment extends Fragment implements NewsListener {

    /**
     * Set from the "__nlc" argument in onCreate; layout choice, presenter setup and click handling
     * all read it afterwards.
     */
    public NewsListConfig configuration;
    public PopupManager presenter;

    public ProgressBar progressBar;
    public AlertView alertView;

    public RecyclerView recyclerView;
    public MessageNewsAdapter newsAdapter;

    @Override
    public void showNews(List<NewsItem> content) {
        progressBar.setVisibility(View.GONE);
        if (content.size() == 0) {
            alertView.showMessage(getString(R.string.loyalty_message_newsListing_emptyNews));
        }else {
            alertView.hide();
            this.newsAdapter.items = content;
            this.newsAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void showLoading() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the progress bar
        // shows.
        recyclerView.setVisibility(View.INVISIBLE);
        alertView.hide();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showError(Throwable throwable) {
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.GONE);
        // The throwable's message is shown as the error text, and the retry action reloads through
        // the presenter.
        alertView.showMessageWithAction(throwable.getMessage(), getString(R.string.general_retry), (View.OnClickListener) view -> {
            this.presenter.loadList();
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument bundle or a missing config under "__nlc" fails fast with
        // IllegalArgumentException.
        if (getArguments() == null) {
            throw new java.lang.IllegalArgumentException("News Fragment should be instantiated with few required arguments");
        }
        configuration = getArguments().getParcelable("__nlc");
        if (configuration == null) {
            throw new IllegalArgumentException("News Fragment should be instantiated with valid messageListingConfiguration");
        }
        // The presenter gets this fragment as its view plus a source built from the config's
        // source and tag value, passing null when no tag is set.
        presenter = new PopupManager(this, PopupFactory.create(configuration.source, configuration.tag == null ? null : configuration.tag.value));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_message_fragment_news, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.vLoadingIcon);
        alertView = view.findViewById(R.id.vAlertView);
        //Recyclerview
        recyclerView = view.findViewById(R.id.vNewsListView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager layoutManager = null;
        // GRID style uses two columns, or three when the isTablet boolean resource is true; any
        // other style gets a linear list.
        if (this.configuration.style.equals(NewsListConfig.ListStyle.GRID)) {
            final Resources resources = getResources();
            int spanCount = 2;
            if (resources.getBoolean(R.bool.isTablet)) {
                spanCount = 3;
            }
            layoutManager = new GridLayoutManager(requireContext(), spanCount);
        }else {
            int orientation = LinearLayoutManager.VERTICAL;
            // Only an explicit VERTICAL orientation stays vertical; every other value, null
            // included, becomes horizontal.
            if (configuration.orientation != NewsListConfig.ListOrientation.VERTICAL) {
                orientation = LinearLayoutManager.HORIZONTAL;
            }
            layoutManager = new LinearLayoutManager(requireContext(), orientation, false);
        }
        recyclerView.setLayoutManager(layoutManager);
        this.newsAdapter = new MessageNewsAdapter(this.configuration);
        this.recyclerView.setAdapter(this.newsAdapter);
        newsAdapter.itemClickListener = new ResultCallback() {
            @Override
            public final void onResult(NewsItem newsItem) {
                // A non-empty external URL takes priority, so such items never reach the
                // presenter's search.
                if (newsItem.externalUrl != null && !newsItem.externalUrl.isEmpty()) {   // gets priority
                    Objects.requireNonNull(Analytics.noOpListener);
                }else {
                    NewsListFragment.this.presenter.search(newsItem.id);
                }
            }
        };
        if (configuration.hasActions) {
            this.newsAdapter.viewAllClickListener = new ViewAllCallback() {};
        }

        // Loading starts last, once the views and adapter that the show callbacks touch are in
        // place.
        presenter.loadList();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The presenter is always set here, because onCreate either creates it or throws.
        presenter.dispose();
    }

    @Override
    public void onNewsClicked(final NewsItem content) {
        final Map<String, Object> data = new HashMap<>();
        data.put("loyalty:message:messageAttribute:newsMessage", content);
        data.put("loyalty:message:messageAttribute:newsTag", configuration.tag == null ? null : configuration.tag.value);
        data.put("loyalty:message:messageAttribute:newsTagDisplayName", configuration.tag == null ? null : configuration.tag.displayName);
        Analytics.dispatch("loyalty:message:newsListing:listItem-clicked", data);

        final NewsContentConfig config = new NewsContentConfig(configuration.source, configuration.tag, configuration.dominantMode, configuration.aspectRatio);
        final Intent intent = NewsContentActivity.createIntent(requireContext(), content.newsId, content.contentId, config);
        startActivity(intent);
    }
}
