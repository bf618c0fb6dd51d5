/*
 * Supplies the shared DELETE FROM store_tag_ref statement that clearStoreTagRefs acquires, runs
 * inside a transaction, and then releases.
 */
package app.store2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class StoreTagRefDeleter extends SharedSQLiteStatement {
    public StoreTagRefDeleter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM store_tag_ref";
    }
}
