/*
 * MessageNewsAdapter variant that changes only the item layout, inflating the popup news list item
 * for every view type.
 */
package news;

import app.news.MessageNewsAdapter;
import news.model.NewsListConfig;
import my.com.tordenor.R;

public final class DefaultPopupNewsAdapter extends MessageNewsAdapter {


    public DefaultPopupNewsAdapter(NewsListConfig configuration) {
        super(configuration);
    }

    @Override
    public final int getItemLayout(int viewType) {
        return R.layout.layout_message_popup_news_list_item;
    }
}
