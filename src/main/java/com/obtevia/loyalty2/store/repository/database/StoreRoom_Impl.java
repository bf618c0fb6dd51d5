/*
 * Concrete Room database for three tables: store, store_tag and store_tag_ref, whose rows pair a
 * _sid with a _tid. Room calls createOpenHelper to get a SQLite open helper. Its delegate builds
 * the schema on first creation, checks the live tables against expected column lists during
 * validation, and on each open records the connection and starts invalidation tracking. Registered
 * RoomDatabase callbacks are forwarded on create, open and destructive migration. The DAO is built
 * lazily once per instance and cached in a volatile field behind double-checked locking.
 */
package com.obtevia.loyalty2.store.repository.database;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import app.store2.StoreDao;
import app.store2.StoreDaoImpl;

public final class StoreRoom_Impl extends StoreRoom {
    /**
     * Cached DAO. It is volatile so that a thread seeing a non-null value on the unlocked fast
     * path of getStoreDao also sees a fully built instance.
     */
    public volatile StoreDaoImpl storeDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no table maps to a shadow table and no view depends on these
        // tables. Invalidation therefore covers only the three names passed below.
        HashMap<String, String> hashMap = new HashMap<>(0);
        HashMap<String, Set<String>> hashMap2 = new HashMap<>(0);
        // These names must match the tables created in createAllTables; a table left out would not
        // notify observers when its rows change.
        return new InvalidationTracker(this, hashMap, hashMap2, "store", "store_tag", "store_tag_ref");
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 2 is the schema version. The two hash strings after the delegate are the current and
        // legacy identity hashes that RoomOpenHelper compares with the value kept in
        // room_master_table.
        final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public final void createAllTables(SupportSQLiteDatabase database) {
                // The cast holds because createOpenHelper wraps this delegate in a
                // FrameworkSQLiteOpenHelper; any other SupportSQLiteDatabase would raise
                // ClassCastException.
                FrameworkSQLiteDatabase frameworkDatabase = (FrameworkSQLiteDatabase) database;
                // _sid is the sole primary key. Only lat, lon and ns are NOT NULL; every other
                // column accepts null.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `store` (`_sid` INTEGER NOT NULL, `lid` TEXT, `cd` TEXT, `nm` TEXT, `dnm` TEXT, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `tul` TEXT, `iul` TEXT, `al1` TEXT, `al2` TEXT, `al3` TEXT, `al4` TEXT, `str` TEXT, `pce` TEXT, `ct` TEXT, `stt` TEXT, `cty` TEXT, `sul` TEXT, `des` TEXT, `ctno` TEXT, `st` TEXT, `ophrs` TEXT, `fid` TEXT, `ns` INTEGER NOT NULL, `cfv1` TEXT, `cfv2` TEXT, `cfv3` TEXT, `cfv4` TEXT, `cfv5` TEXT, `cfv6` TEXT, `cfv7` TEXT, `cfv8` TEXT, `cfv9` TEXT, `cfv10` TEXT, PRIMARY KEY(`_sid`))");
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `store_tag` (`_tid` TEXT NOT NULL, `tnm` TEXT, PRIMARY KEY(`_tid`))");
                // With a composite key, each (_sid, _tid) pair can be stored once, while a _sid
                // may appear with many _tid values and the reverse.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS `store_tag_ref` (`_sid` INTEGER NOT NULL, `_tid` TEXT NOT NULL, PRIMARY KEY(`_sid`, `_tid`))");
                // room_master_table holds the schema identity hash in the fixed row id 42. INSERT
                // OR REPLACE overwrites it, so later opens compare against the current hash.
                frameworkDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                frameworkDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2f4bb886dea16f537c88436b41be246e')");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase database) {
                FrameworkSQLiteDatabase frameworkDatabase = (FrameworkSQLiteDatabase) database;
                frameworkDatabase.execSQL("DROP TABLE IF EXISTS `store`");
                frameworkDatabase.execSQL("DROP TABLE IF EXISTS `store_tag`");
                frameworkDatabase.execSQL("DROP TABLE IF EXISTS `store_tag_ref`");
                // Callbacks receive onDestructiveMigration only after all three tables are
                // dropped. mCallbacks is null when none were registered, hence the check.
                List<? extends RoomDatabase.Callback> list = StoreRoom_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        StoreRoom_Impl.this.mCallbacks.get(i).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase database) {
                // RoomOpenHelper calls this right after createAllTables, so callbacks see the
                // freshly created empty tables.
                List<? extends RoomDatabase.Callback> list = StoreRoom_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        StoreRoom_Impl.this.mCallbacks.get(i).onCreate(database);
                    }
                }
            }

            @Override
            public final void onOpen(SupportSQLiteDatabase database) {
                // The connection is stored before the tracker is initialised and callbacks run, so
                // both can reach the database through this instance.
                StoreRoom_Impl.this.mDatabase = database;
                // Sets up change tracking for the tables listed in createInvalidationTracker.
                StoreRoom_Impl.this.internalInitInvalidationTracker(database);
                List<? extends RoomDatabase.Callback> list = StoreRoom_Impl.this.mCallbacks;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        StoreRoom_Impl.this.mCallbacks.get(i).onOpen(database);
                    }
                }
            }

            // Nothing needs restoring after a migration.
            @Override
            public final void onPostMigrate(SupportSQLiteDatabase database) {
            }

            @Override
            public final void onPreMigrate(SupportSQLiteDatabase database) {
                // Room's FTS sync triggers are removed before any migration runs.
                DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                // Expected shape of store. Each Column gives the name, type affinity, not-null
                // flag, position in the primary key (0 when outside it), default value and a
                // source flag. The 35 entries mirror the CREATE TABLE statement column for column.
                HashMap hashMap = new HashMap(35);
                // Not null and at primary key position 1, matching PRIMARY KEY(`_sid`).
                hashMap.put("_sid", new TableInfo.Column("_sid", "INTEGER", true, 1, null, 1));
                hashMap.put("lid", new TableInfo.Column("lid", "TEXT", false, 0, null, 1));
                hashMap.put("cd", new TableInfo.Column("cd", "TEXT", false, 0, null, 1));
                hashMap.put("nm", new TableInfo.Column("nm", "TEXT", false, 0, null, 1));
                hashMap.put("dnm", new TableInfo.Column("dnm", "TEXT", false, 0, null, 1));
                // lat and lon are REAL and not null, so a row read back always has both
                // coordinates.
                hashMap.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
                hashMap.put("lon", new TableInfo.Column("lon", "REAL", true, 0, null, 1));
                hashMap.put("tul", new TableInfo.Column("tul", "TEXT", false, 0, null, 1));
                hashMap.put("iul", new TableInfo.Column("iul", "TEXT", false, 0, null, 1));
                hashMap.put("al1", new TableInfo.Column("al1", "TEXT", false, 0, null, 1));
                hashMap.put("al2", new TableInfo.Column("al2", "TEXT", false, 0, null, 1));
                hashMap.put("al3", new TableInfo.Column("al3", "TEXT", false, 0, null, 1));
                hashMap.put("al4", new TableInfo.Column("al4", "TEXT", false, 0, null, 1));
                hashMap.put("str", new TableInfo.Column("str", "TEXT", false, 0, null, 1));
                hashMap.put("pce", new TableInfo.Column("pce", "TEXT", false, 0, null, 1));
                hashMap.put("ct", new TableInfo.Column("ct", "TEXT", false, 0, null, 1));
                hashMap.put("stt", new TableInfo.Column("stt", "TEXT", false, 0, null, 1));
                hashMap.put("cty", new TableInfo.Column("cty", "TEXT", false, 0, null, 1));
                hashMap.put("sul", new TableInfo.Column("sul", "TEXT", false, 0, null, 1));
                hashMap.put("des", new TableInfo.Column("des", "TEXT", false, 0, null, 1));
                hashMap.put("ctno", new TableInfo.Column("ctno", "TEXT", false, 0, null, 1));
                hashMap.put("st", new TableInfo.Column("st", "TEXT", false, 0, null, 1));
                hashMap.put("ophrs", new TableInfo.Column("ophrs", "TEXT", false, 0, null, 1));
                hashMap.put("fid", new TableInfo.Column("fid", "TEXT", false, 0, null, 1));
                // ns is the third not-null column and the only non-key INTEGER.
                hashMap.put("ns", new TableInfo.Column("ns", "INTEGER", true, 0, null, 1));
                hashMap.put("cfv1", new TableInfo.Column("cfv1", "TEXT", false, 0, null, 1));
                hashMap.put("cfv2", new TableInfo.Column("cfv2", "TEXT", false, 0, null, 1));
                hashMap.put("cfv3", new TableInfo.Column("cfv3", "TEXT", false, 0, null, 1));
                hashMap.put("cfv4", new TableInfo.Column("cfv4", "TEXT", false, 0, null, 1));
                hashMap.put("cfv5", new TableInfo.Column("cfv5", "TEXT", false, 0, null, 1));
                hashMap.put("cfv6", new TableInfo.Column("cfv6", "TEXT", false, 0, null, 1));
                hashMap.put("cfv7", new TableInfo.Column("cfv7", "TEXT", false, 0, null, 1));
                hashMap.put("cfv8", new TableInfo.Column("cfv8", "TEXT", false, 0, null, 1));
                hashMap.put("cfv9", new TableInfo.Column("cfv9", "TEXT", false, 0, null, 1));
                hashMap.put("cfv10", new TableInfo.Column("cfv10", "TEXT", false, 0, null, 1));
                // The two empty sets mean no foreign keys and no indices are expected. A live
                // table carrying an index would fail the equality check.
                TableInfo expectedStore = new TableInfo("store", hashMap, new HashSet(0), new HashSet(0));
                // Reads the actual table from the database. Any difference in columns, types,
                // nullability or key positions returns an invalid result quoting both shapes, and
                // Room then rejects the open.
                TableInfo foundStore = TableInfo.read(database, "store");
                if (!expectedStore.equals(foundStore)) {
                    return new RoomOpenHelper.ValidationResult(false, "store(com.obtevia.loyalty2.store.repository.database.StorePo).\n Expected:\n" + expectedStore + "\n Found:\n" + foundStore);
                }
                // store_tag has a text key _tid and one nullable name column.
                HashMap hashMap2 = new HashMap(2);
                hashMap2.put("_tid", new TableInfo.Column("_tid", "TEXT", true, 1, null, 1));
                hashMap2.put("tnm", new TableInfo.Column("tnm", "TEXT", false, 0, null, 1));
                TableInfo expectedStoreTag = new TableInfo("store_tag", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo foundStoreTag = TableInfo.read(database, "store_tag");
                if (!expectedStoreTag.equals(foundStoreTag)) {
                    return new RoomOpenHelper.ValidationResult(false, "store_tag(com.obtevia.loyalty2.store.repository.database.StoreTagPo).\n Expected:\n" + expectedStoreTag + "\n Found:\n" + foundStoreTag);
                }
                HashMap hashMap3 = new HashMap(2);
                // _sid holds key position 1 and _tid position 2. Swapping them would fail
                // validation even though the same two columns exist.
                hashMap3.put("_sid", new TableInfo.Column("_sid", "INTEGER", true, 1, null, 1));
                hashMap3.put("_tid", new TableInfo.Column("_tid", "TEXT", true, 2, null, 1));
                TableInfo expectedStoreTagRef = new TableInfo("store_tag_ref", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo foundStoreTagRef = TableInfo.read(database, "store_tag_ref");
                if (!expectedStoreTagRef.equals(foundStoreTagRef)) {
                    return new RoomOpenHelper.ValidationResult(false, "store_tag_ref(com.obtevia.loyalty2.store.repository.database.StoreTagRef).\n Expected:\n" + expectedStoreTagRef + "\n Found:\n" + foundStoreTagRef);
                }
                // Reached only when all three tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "2f4bb886dea16f537c88436b41be246e", "ba14b52ff3dedcd8f1793196d8c53306");
        // name may be null, which SupportSQLiteOpenHelper treats as an in-memory database. A null
        // context is rejected below before any helper is built.
        Context context = configuration.context;
        String name = configuration.name;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The two false flags turn off the no-backup directory and data loss on recovery.
        return new FrameworkSQLiteOpenHelper(context, name, openHelper, false, false);
    }

    @Override
    public final void clearAllTables() {
        // Deletes every row from the three tables while keeping the tables themselves.
        performClear(true, "store", "store_tag", "store_tag_ref");
    }

    @Override
    public final List getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are defined, so the list is empty whatever specs are passed in.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No AutoMigrationSpec classes are required.
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // StoreDao is registered with an empty list, meaning it needs no type converters.
        hashMap.put(StoreDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override // com.obtevia.loyalty2.store.repository.database.StoreRoom
    public final StoreDao getStoreDao() {
        StoreDaoImpl storeDaoImpl;
        // Fast path: once the DAO exists it is returned without locking.
        if (this.storeDao != null) {
            return this.storeDao;
        }
        synchronized (this) {
            // The null check is repeated under the lock, so two threads racing past the fast path
            // still create only one StoreDaoImpl.
            if (this.storeDao == null) {
                this.storeDao = new StoreDaoImpl(this);
            }
            // Read inside the lock so the value returned is the one this instance keeps.
            storeDaoImpl = this.storeDao;
        }
        return storeDaoImpl;
    }
}
