/*
 * Completion observer of a delete-all that either empties the list screen or routes the failure
 * through NotificationsErrorConsumer.
 */
package presentation;

import io.reactivex.observers.DisposableCompletableObserver;

import java.util.Collections;

import notification.ui.NotificationListFragment;

/** After all notifications are deleted the list is empty; a failure is shown again. */
public class DeleteAllObserver extends DisposableCompletableObserver {
    public final NotificationPresenter presenter;

    public DeleteAllObserver(NotificationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        // view is null once the presenter is disposed, so a late result is dropped; otherwise it
        // must be a NotificationListFragment for the cast.
        if (presenter.view != null) {
            ((NotificationListFragment) presenter.view).showNotifications(Collections.emptyList());
        }
    }

    @Override
    public void onError(Throwable error) {
        new NotificationsErrorConsumer(presenter).accept(error);
    }
}
