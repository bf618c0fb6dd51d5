package app.news;

import android.view.View;

import app.callback.ResultCallback;
import news.model.NewsItem;

/**
 * A click handler that invokes a user-supplied ResultCallback with the NewsItem currently
 * bound to a message view holder.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final MessageNewsAdapter.MessageViewHolder holder;
    public final ResultCallback listener;

    public MessageClickListener(final MessageNewsAdapter.MessageViewHolder holder, final ResultCallback listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public void onClick(final View v) {
        // The item is read at click time, not when the listener is built, so a recycled holder
        // reports its current binding. No callback fires before the first bind or for a null item.
        final NewsItem item = this.holder.item;
        if (item != null) {
            this.listener.onResult(item);
        }
    }
}
