/*
 * MessageNewsAdapter that changes only the item layout, returning the popup news list item
 * whatever the view type.
 */
package news;

import app.news.MessageNewsAdapter;
import news.model.NewsListConfig;
import my.com.tordenor.R;

public final class PopupNewsAdapter extends MessageNewsAdapter {


    public PopupNewsAdapter(NewsListConfig configuration) {
        super(configuration);
    }

    @Override
    public final int getItemLayout(int viewType) {
        return R.layout.layout_message_popup_news_list_item;
    }
}
