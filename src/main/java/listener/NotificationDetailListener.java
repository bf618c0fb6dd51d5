package listener;

import notifications.NotificationItem;

/** Asks for the detail of a notification of a section. */
public interface NotificationDetailListener {
    /**
     * Same shape as MessageClickListener; this one asks for the detail.
     */
    void onClick(NotificationItem item);
}
