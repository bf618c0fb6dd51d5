/*
 * Turns a Store into one row of the store table. createQuery gives the 35-column INSERT OR ABORT
 * statement, and bind fills its placeholders from the Store's fields. insertStores in StoreDaoImpl
 * uses it through EntityInsertionAdapter.insert, which acquires one compiled statement for the
 * whole list and calls bind once per element before each execute.
 */
package app.store2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Supplies the SQL and the binding of a Store to its 35 placeholders; the column order in createQuery()
 * must match the indexes used in bind().
 */
public final class StoreInserter extends EntityInsertionAdapter<Store> {
    public StoreInserter(RoomDatabase database) {
        super(database);
    }

    /**
     * OR ABORT makes a constraint conflict throw and undo the failing statement. The exception
     * then skips setTransactionSuccessful in insertStores, so the whole list is dropped.
     */
    @Override
    public final String createQuery() {
        return "INSERT OR ABORT INTO `store` (`_sid`,`lid`,`cd`,`nm`,`dnm`,`lat`,`lon`,`tul`,`iul`,`al1`,`al2`,`al3`,`al4`,`str`,`pce`,`ct`,`stt`,`cty`,`sul`,`des`,`ctno`,`st`,`ophrs`,`fid`,`ns`,`cfv1`,`cfv2`,`cfv3`,`cfv4`,`cfv5`,`cfv6`,`cfv7`,`cfv8`,`cfv9`,`cfv10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The statement arrives with the previous element's bindings still set. Every index from 1 to
     * 35 is rebound here, so no value carries over from one Store into the next.
     */
    @Override
    public final void bind(SupportSQLiteStatement statement, Store entity) {
        // sid is bound directly without a null check; the index numbers from 1 follow the column
        // list in createQuery().
        statement.bindLong(1, entity.sid);
        // Each nullable String binds NULL when it is null, because bindString does not accept a
        // null value.
        if (entity.lid == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.lid);
        }
        if (entity.cd == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.cd);
        }
        if (entity.nm == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.nm);
        }
        if (entity.dnm == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.dnm);
        }
        // lat and lon are primitive doubles, so they always bind a value and are never NULL.
        statement.bindDouble(6, entity.lat);
        statement.bindDouble(7, entity.lon);
        if (entity.tul == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, entity.tul);
        }
        if (entity.iul == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, entity.iul);
        }
        if (entity.al1 == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.al1);
        }
        if (entity.al2 == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.al2);
        }
        if (entity.al3 == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, entity.al3);
        }
        if (entity.al4 == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, entity.al4);
        }
        if (entity.str == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, entity.str);
        }
        if (entity.pce == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, entity.pce);
        }
        if (entity.ct == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, entity.ct);
        }
        if (entity.stt == null) {
            statement.bindNull(17);
        } else {
            statement.bindString(17, entity.stt);
        }
        if (entity.cty == null) {
            statement.bindNull(18);
        } else {
            statement.bindString(18, entity.cty);
        }
        if (entity.sul == null) {
            statement.bindNull(19);
        } else {
            statement.bindString(19, entity.sul);
        }
        if (entity.des == null) {
            statement.bindNull(20);
        } else {
            statement.bindString(20, entity.des);
        }
        if (entity.ctno == null) {
            statement.bindNull(21);
        } else {
            statement.bindString(21, entity.ctno);
        }
        if (entity.st == null) {
            statement.bindNull(22);
        } else {
            statement.bindString(22, entity.st);
        }
        if (entity.ophrs == null) {
            statement.bindNull(23);
        } else {
            statement.bindString(23, entity.ophrs);
        }
        if (entity.fid == null) {
            statement.bindNull(24);
        } else {
            statement.bindString(24, entity.fid);
        }
        // The boolean is stored as 1 or 0, matching the read side's != 0 test, so true is stored
        // as 1 and reads back as true.
        final int _tmp = entity.ns ? 1 : 0;
        statement.bindLong(25, _tmp);
        // cfv1 to cfv10 take indexes 26 to 35, the last placeholders in the VALUES list. Adding a
        // column means adding both a placeholder and a bind index.
        if (entity.cfv1 == null) {
            statement.bindNull(26);
        } else {
            statement.bindString(26, entity.cfv1);
        }
        if (entity.cfv2 == null) {
            statement.bindNull(27);
        } else {
            statement.bindString(27, entity.cfv2);
        }
        if (entity.cfv3 == null) {
            statement.bindNull(28);
        } else {
            statement.bindString(28, entity.cfv3);
        }
        if (entity.cfv4 == null) {
            statement.bindNull(29);
        } else {
            statement.bindString(29, entity.cfv4);
        }
        if (entity.cfv5 == null) {
            statement.bindNull(30);
        } else {
            statement.bindString(30, entity.cfv5);
        }
        if (entity.cfv6 == null) {
            statement.bindNull(31);
        } else {
            statement.bindString(31, entity.cfv6);
        }
        if (entity.cfv7 == null) {
            statement.bindNull(32);
        } else {
            statement.bindString(32, entity.cfv7);
        }
        if (entity.cfv8 == null) {
            statement.bindNull(33);
        } else {
            statement.bindString(33, entity.cfv8);
        }
        if (entity.cfv9 == null) {
            statement.bindNull(34);
        } else {
            statement.bindString(34, entity.cfv9);
        }
        if (entity.cfv10 == null) {
            statement.bindNull(35);
        } else {
            statement.bindString(35, entity.cfv10);
        }
    }
}
