/*
 * Insert statement for a notification message. The DAO acquires it, bind copies each field of the
 * message into its numbered placeholder in column order, and the DAO then executes it and releases
 * it.
 */
package app.notification.data;

import java.util.Calendar;

import inbox.NotificationMessage;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class NotificationInsertionAdapter extends EntityInsertionAdapter {
    public NotificationInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    /**
     * INSERT OR ABORT makes a constraint clash fail this statement with an error, and nullif(?, 0)
     * turns an id of 0 into NULL.
     */
    @Override
    public final String createQuery() {
        return "INSERT OR ABORT INTO `notification_message` (`notification_id`,`notification_title`,`notification_body`,`notification_image_url`,`notification_timestamp`,`notification_is_read`,`notification_userId`,`notification_category`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        NotificationMessage notificationMessage = (NotificationMessage) entity;
        // Placeholder 1 takes the raw id, and a message with id 0 reaches the table as NULL
        // through nullif in the query.
        statement.bindLong(1, notificationMessage.id);
        String title = notificationMessage.title;
        // Each nullable text field binds NULL when absent rather than an empty string, and the
        // read queries map NULL back to null.
        if (title == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, title);
        }
        String body = notificationMessage.body;
        if (body == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, body);
        }
        String imageUrl = notificationMessage.imageUrl;
        if (imageUrl == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, imageUrl);
        }
        // The Calendar is stored as epoch milliseconds, so a time one second after the epoch is
        // bound as 1000; a missing Calendar binds NULL.
        Calendar timestamp = notificationMessage.timestamp;
        Long timestampMillis;
        if (timestamp == null) {
            timestampMillis = null;
        } else {
            timestampMillis = timestamp.getTime().getTime();
        }
        if (timestampMillis == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, timestampMillis);
        }
        // The flag is stored as an integer: true binds 1 and false binds 0, and readers treat any
        // nonzero value as true.
        statement.bindLong(6, (long) (notificationMessage.isRead ? 1 : 0));
        String userId = notificationMessage.userId;
        if (userId == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, userId);
        }
        String category = notificationMessage.category;
        if (category == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, category);
        }
    }
}
