package contract;

/** The notification list screen as its presenter sees it. */
public interface NotificationListView {
}
