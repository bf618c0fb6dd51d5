package app.notification.data;

import java.util.Calendar;

import inbox.NotificationMessage;

import v1.l_2;
import v1.x_2;

import z1.e_2;

public final class NotificationInsertionAdapter extends l_2 {
    public NotificationInsertionAdapter(x_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String c() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id; nonzero ids
        // that already exist abort the insert.
        return "INSERT OR ABORT INTO `notification_message` (`notification_id`,`notification_title`,`notification_body`,`notification_image_url`,`notification_timestamp`,`notification_is_read`,`notification_userId`,`notification_category`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public final void e(e_2 statement, Object entity) {
        NotificationMessage notificationMessage = (NotificationMessage) entity;
        statement.b0(1, notificationMessage.id);
        String title = notificationMessage.title;
        if (title == null) {
            statement.A(2);
        } else {
            statement.q(2, title);
        }
        String body = notificationMessage.body;
        if (body == null) {
            statement.A(3);
        } else {
            statement.q(3, body);
        }
        String imageUrl = notificationMessage.imageUrl;
        if (imageUrl == null) {
            statement.A(4);
        } else {
            statement.q(4, imageUrl);
        }
        // The Calendar is stored as epoch milliseconds, and a null timestamp is stored as NULL.
        Calendar timestamp = notificationMessage.timestamp;
        Long timestampMillis;
        if (timestamp == null) {
            timestampMillis = null;
        } else {
            timestampMillis = timestamp.getTime().getTime();
        }
        if (timestampMillis == null) {
            statement.A(5);
        } else {
            statement.b0(5, timestampMillis);
        }
        // The boolean becomes 1 or 0, matching the nonzero check used when reading.
        statement.b0(6, (long) (notificationMessage.isRead ? 1 : 0));
        String userId = notificationMessage.userId;
        if (userId == null) {
            statement.A(7);
        } else {
            statement.q(7, userId);
        }
        String category = notificationMessage.category;
        if (category == null) {
            statement.A(8);
        } else {
            statement.q(8, category);
        }
    }
}
