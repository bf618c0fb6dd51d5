package presentation;

import contract.NotificationListView;

import data.NotificationRepository;

import inbox.NotificationMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import notifications.NotificationItem;

/** Presenter of the notification list: owns its subscriptions and deletes single notifications. */
public class NotificationPresenter {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final NotificationRepository repository;
    public NotificationListView view;

    public NotificationPresenter(NotificationRepository repository, NotificationListView view) {
        this.repository = repository;
        this.view = view;
    }

    /** The list's query re-emits once the row is gone, so only failures reach the view here. */
    public void delete(NotificationItem item) {
        // NotificationItem does not carry the last two fields, so they are passed as null.
        NotificationMessage entity = new NotificationMessage(item.id, item.title, item.body, item.imageUrl, item.dateTime, null, null);
        // Runs on io and reports on main. It is held in disposables so that dispose() cancels a
        // delete still in flight.
        disposables.add(repository.database.notificationDao().delete(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {}, new NotificationsErrorConsumer(this)));
    }

    /**
     * clear() leaves the composite usable. The null view makes any callback that was already
     * queued do nothing.
     */
    public void dispose() {
        disposables.clear();
        view = null;
    }
}
