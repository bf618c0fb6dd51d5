package loyalty.notification;

import android.view.View;

import listener.MessageClickListener;
import notifications.NotificationItem;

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
        // The list fragment's listener passes the item on to its host, if one is set.
        listener.onClick(item);
    }

}
