/*
 * Supplies the shared DELETE FROM store_tag statement that clearStoreTags acquires, runs inside a
 * transaction, and then releases.
 */
package app.store2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class StoreTagDeleter extends SharedSQLiteStatement {
    public StoreTagDeleter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM store_tag";
    }
}
