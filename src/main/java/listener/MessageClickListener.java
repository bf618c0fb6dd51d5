package listener;

import notifications.NotificationItem;

/** Click on a notification card. */
public interface MessageClickListener {
    /**
     * Gets the tapped card's item, not its list position.
     */
    void onClick(NotificationItem item);
}
