/*
 * Writes ItemLink values into store_tag_ref, the junction pairs that attachTags and
 * getStoresByTags join to connect stores with tags.
 */
package app.store2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StoreTagRefInserter extends EntityInsertionAdapter<ItemLink> {
    public StoreTagRefInserter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR ABORT INTO `store_tag_ref` (`_sid`,`_tid`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, ItemLink entity) {
        // sid is a primitive and is bound directly; tid may be null, and then binds NULL.
        statement.bindLong(1, entity.sid);
        if (entity.tid == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.tid);
        }
    }
}
