package app.notification.data;

import java.util.List;

import inbox.NotificationMessage;

import jf.b_2;
import jf.e_2;
import jf.p;

/**
 * Each call returns a deferred operation; nothing touches the database until it is subscribed.
 */
public interface NotificationDao {

    p<Long> insertAndReturnId(NotificationMessage entity);

    e_2<List<NotificationMessage>> getNotificationsByCategory(String category, String userId);

    e_2<List<NotificationMessage>> getNotifications(String userId);

    b_2 delete(NotificationMessage entity);

    b_2 deleteAll();
}
