/*
 * Deletion statement for one notification message, matched by primary key alone; the DAO binds a
 * message into it and runs it inside a transaction.
 */
package app.notification.data;

import inbox.NotificationMessage;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class NotificationDeletionAdapter extends EntityDeletionOrUpdateAdapter {
    public NotificationDeletionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `notification_message` WHERE `notification_id` = ?";
    }

    /**
     * Only the id fills the single placeholder, and all other fields are ignored, so an id that
     * matches no row deletes nothing.
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        statement.bindLong(1, ((NotificationMessage) entity).id);
    }
}
