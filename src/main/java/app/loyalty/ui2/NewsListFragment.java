/*
 * Tagged news listing. It reports tags whose listing came back empty to an activity-wide
 * NewsViewModel, and it logs analytics before opening a news item. onAttach must run first,
 * because showNews uses the view model it obtains.
 */
package app.loyalty.ui2;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import app.analytics2.Analytics;

import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import news.model.NewsContentConfig;
import news.model.NewsItem;

import viewmodel.NewsViewModel;

/**
 * Listing of messages
 */
public class NewsListFragment extends news.NewsListFragment {

    public NewsViewModel viewModel;

    @Override
    public void showNews(List<NewsItem> newsItems) {
        super.showNews(newsItems);
        // Untagged listings never touch the shared tag list.
        if (this.configuration.tag == null) {
            return;
        }
        // An empty result adds this tag's value to viewModel.tags only once. It then republishes
        // the whole list through tagsLiveData so observers see the change.
        if (newsItems.isEmpty()) {
            NewsViewModel viewModel = this.viewModel;
            String toBeRemoved = this.configuration.tag.value;
            if (!viewModel.tags.contains(toBeRemoved)) {
                viewModel.tags.add(toBeRemoved);
            }
            viewModel.tagsLiveData.setValue(viewModel.tags);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Scoped to the activity, so every fragment of the same activity shares one NewsViewModel
        // and its tags.
        viewModel = new ViewModelProvider(requireActivity()).get(NewsViewModel.class);
    }

    @Override
    public void onNewsClicked(NewsItem item) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("loyalty:message:messageAttribute:newsMessage", item);
        attributes.put("loyalty:message:messageAttribute:newsTag", configuration.tag == null ? null : configuration.tag.value);
        attributes.put("loyalty:message:messageAttribute:newsTagDisplayName", configuration.tag == null ? null : configuration.tag.displayName);
        // Sends the clicked item plus the tag value and display name, which are null when the
        // listing has no tag.
        Analytics.dispatch("loyalty:message:newsListing:listItem-clicked", attributes);

        // Opens the item's content with a config built from this listing's source and tag.
        Intent newsIntent = NewsContentActivity.createIntent(requireContext(), item.newsId, item.contentId,
                new NewsContentConfig(configuration.source, configuration.tag, 0, 1));

        startActivity(newsIntent);
    }

}
