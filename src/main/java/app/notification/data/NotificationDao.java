/*
 * Data access for stored notification messages: a reactive insert that yields the new row id, live
 * user-scoped queries (all or by category), and deletion of one message or of all of them.
 */
package app.notification.data;

import java.util.List;

import inbox.NotificationMessage;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

public interface NotificationDao {

    Single<Long> insertAndReturnId(NotificationMessage entity);

    Flowable<List<NotificationMessage>> getNotificationsByCategory(String category, String userId);

    Flowable<List<NotificationMessage>> getNotifications(String userId);

    Completable delete(NotificationMessage entity);

    Completable deleteAll();
}
