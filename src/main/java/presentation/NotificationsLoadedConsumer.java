/*
 * Success consumer that forwards a loaded notification list to the presenter's current screen.
 */
package presentation;

import io.reactivex.functions.Consumer;

import java.util.List;

import notification.ui.NotificationListFragment;
import notifications.NotificationItem;

/** Hands the loaded notifications to the list screen. */
public class NotificationsLoadedConsumer implements Consumer<List<NotificationItem>> {
    public final NotificationPresenter presenter;

    public NotificationsLoadedConsumer(NotificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(List<NotificationItem> items) {
        // Skipped once the presenter drops its view; otherwise the view has to be a
        // NotificationListFragment, or the cast throws.
        if (presenter.view != null) {
            ((NotificationListFragment) presenter.view).showNotifications(items);
        }
    }
}
