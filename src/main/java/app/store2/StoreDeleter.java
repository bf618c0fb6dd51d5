/*
 * Supplies the shared DELETE FROM store statement that clearStores acquires, runs inside a
 * transaction, and then releases.
 */
package app.store2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class StoreDeleter extends SharedSQLiteStatement {
    public StoreDeleter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM store";
    }
}
