/*
 * Error consumer that passes a failure to the presenter's list screen while one is attached.
 */
package presentation;

import io.reactivex.functions.Consumer;

import notification.ui.NotificationListFragment;

/** Shows a failed read or delete on the list screen. */
public class NotificationsErrorConsumer implements Consumer<Throwable> {
    public final NotificationPresenter presenter;

    public NotificationsErrorConsumer(NotificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable error) {
        // A null view means the presenter was disposed, and the failure is then dropped.
        if (presenter.view != null) {
            ((NotificationListFragment) presenter.view).showError(error);
        }
    }
}
