package loyalty.notification;

import android.view.View;

import listener.MessageClickListener;
import listener.NotificationItemListener;
import model.NotificationItem;
import ui.ClickHandler;

/** Listener for the click event of a notification item cardview. */
public final class NotificationClickListener implements View.OnClickListener {

    public final NotificationItem item;

    public final NotificationMessageAdapter.ItemViewHolder holder;

    public NotificationClickListener(NotificationMessageAdapter.ItemViewHolder holder, NotificationItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Listener of the adapter that created the holder.
        MessageClickListener listener = this.holder.getParentAdapter().listener;
        NotificationItem item = this.item;
        // Assumes the adapter's listener is a ClickHandler; any other implementation throws
        // ClassCastException on click.
        NotificationItemListener itemListener = ((ClickHandler) listener).this$0.itemListener;
        // Clicks are dropped silently when no item listener is set at click time.
        if (itemListener != null) {
            itemListener.onItemClick(item);
        }
    }

}
