/*
 * Reusable shared statement that deletes every row of notification_message; the DAO acquires it,
 * runs it inside a transaction, then releases it.
 */
package app.notification.data;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class NotificationClearAdapter extends SharedSQLiteStatement {
    public NotificationClearAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM notification_message";
    }
}
