package news;

import adapter.NewsAdapter;
import domain.NewsListConfig;
import my.com.tordenor.R;

/**
 * Adapter that inflates every row with the popup news item layout, whatever the view type.
 */
public final class DefaultPopupNewsAdapter extends NewsAdapter {


    public DefaultPopupNewsAdapter(NewsListConfig configuration) {
        super(configuration);
    }

    @Override
    public final int getItemLayout(int viewType) {
        return R.layout.layout_message_popup_news_list_item;
    }
}
