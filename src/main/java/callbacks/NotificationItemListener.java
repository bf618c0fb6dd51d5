package callbacks;

import notifications.NotificationItem;

/** Host of the notification list: opens the detail of the picked notification. */
public interface NotificationItemListener {
    /**
     * Receives the item the member tapped in the notification list.
     */
    void onNotificationDetailSelected(NotificationItem item);
}
