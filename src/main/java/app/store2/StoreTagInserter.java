/*
 * Writes OfferEntry values into store_tag as (_tid, tnm) for insertStoreTags, aborting on a
 * constraint conflict.
 */
package app.store2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class StoreTagInserter extends EntityInsertionAdapter<OfferEntry> {
    public StoreTagInserter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR ABORT INTO `store_tag` (`_tid`,`tnm`) VALUES (?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, OfferEntry entity) {
        // Both values are nullable Strings, so each binds NULL when null, because bindString does
        // not accept null.
        if (entity.tid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.tid);
        }
        if (entity.tnm == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.tnm);
        }
    }
}
