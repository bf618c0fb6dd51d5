/*
 * Implements NotificationRoom on Room's open-helper machinery for one `notification_message` table
 * at schema version 1. createOpenHelper builds a RoomOpenHelper delegate that creates, drops,
 * validates and opens the schema, and wraps it in a framework SQLite helper whose hooks Room calls
 * as the file is created, upgraded or opened. onOpen keeps the live database on the instance and
 * starts the invalidation tracker, which watches `notification_message` for writes. The DAO is
 * created lazily once and reused, and clearAllTables empties that same table.
 */
package com.obtevia.loyalty2.module.notification.repository.database;

import android.content.Context;

import app.notification.data.NotificationDao;
import app.notification.data.NotificationDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

public final class NotificationRoom_Impl extends NotificationRoom {
  /**
   * Cached DAO, null until notificationDao first runs; volatile so a read outside the lock never
   * sees a partly built instance.
   */
  public volatile NotificationDaoImpl _notificationDao;

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. Of the two hashes passed after the delegate, the
    // first is the current identity hash that row 42 must match.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        SupportSQLiteDatabase _database = _db;
        // AUTOINCREMENT makes SQLite remember the highest id ever used, so the id of a deleted
        // notification is not reused. Only `notification_id` and `notification_is_read` are NOT
        // NULL, and the validation map must say the same.
        _database.execSQL("CREATE TABLE IF NOT EXISTS `notification_message` (`notification_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_title` TEXT, `notification_body` TEXT, `notification_image_url` TEXT, `notification_timestamp` INTEGER, `notification_is_read` INTEGER NOT NULL, `notification_userId` TEXT, `notification_category` TEXT)");
        _database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; it must equal RoomOpenHelper's first hash, or the stored
        // schema is treated as different.
        _database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb2b04684bd84e37967687ea61d06df0')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only `notification_message`; room_master_table is kept and its hash row is written
        // again when the tables are recreated.
        _db.execSQL("DROP TABLE IF EXISTS `notification_message`");
        // Callbacks in mCallbacks are optional, so a null list means nothing to notify.
        if (NotificationRoom_Impl.this.mCallbacks != null) {
          int _size = NotificationRoom_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            // Each callback is told, in list order, that a destructive migration erased the data.
            NotificationRoom_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // Runs only on first creation of the file, after createAllTables, so callbacks find the
        // new, empty table.
        if (NotificationRoom_Impl.this.mCallbacks != null) {
          int _size = NotificationRoom_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            NotificationRoom_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before internalInitInvalidationTracker and the callbacks run, so they can already use it.
        NotificationRoom_Impl.this.mDatabase = _db;
        NotificationRoom_Impl.this.internalInitInvalidationTracker(_db);
        if (NotificationRoom_Impl.this.mCallbacks != null) {
          int _size = NotificationRoom_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            NotificationRoom_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected table: name, type affinity, not-null flag, primary-key position
        // (1 only for `notification_id`) and a null default per column; 8 entries for 8 columns.
        final HashMap<String, TableInfo.Column> _columnsNotificationMessage = new HashMap<String, TableInfo.Column>(8);
        _columnsNotificationMessage.put("notification_id", new TableInfo.Column("notification_id", "INTEGER", true, 1, null, 1));
        _columnsNotificationMessage.put("notification_title", new TableInfo.Column("notification_title", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_body", new TableInfo.Column("notification_body", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_image_url", new TableInfo.Column("notification_image_url", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_timestamp", new TableInfo.Column("notification_timestamp", "INTEGER", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_is_read", new TableInfo.Column("notification_is_read", "INTEGER", true, 0, null, 1));
        _columnsNotificationMessage.put("notification_userId", new TableInfo.Column("notification_userId", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_category", new TableInfo.Column("notification_category", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationMessage = new TableInfo("notification_message", _columnsNotificationMessage, _foreignKeysNotificationMessage, _indicesNotificationMessage);
        // TableInfo.read inspects the stored table; if it is absent or any column, foreign key or
        // index differs, equals fails.
        final TableInfo _existingNotificationMessage = TableInfo.read(_db, "notification_message");
        // For example, a stored `notification_is_read` that allows NULL gives notNull false
        // against the expected true, so a false result with both descriptions is returned for the
        // error.
        if (!_infoNotificationMessage.equals(_existingNotificationMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "notification_message(com.obtevia.loyalty2.module.notification.repository.entity.NotificationPo).\n"
                  + " Expected:\n" + _infoNotificationMessage + "\n"
                  + " Found:\n" + _existingNotificationMessage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers before migrations run; this schema has no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }
    }, "cb2b04684bd84e37967687ea61d06df0", "3d645d5aa3d4f6af078bf41a3a7ff466");
    Context _context = configuration.context;
    String _name = configuration.name;
    // The framework helper cannot be built without a Context, so this fails before any file
    // access; a null name is passed on as is.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new FrameworkSQLiteOpenHelper(_context, _name, _openCallback, false, false);
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, only `notification_message` is tracked, and writes to it
    // reach registered observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notification_message");
  }

  @Override
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // NotificationDao is listed with no required type converters.
    _typeConvertersMap.put(NotificationDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final NotificationDao notificationDao() {
    // Double-checked locking: after the first call the unlocked read returns at once, and the
    // check inside the lock keeps racing threads from creating two DAOs.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDaoImpl(this);
        }
        return _notificationDao;
      }
    }
  }

  @Override
  public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations exist for this schema, so the spec map is not consulted.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration needs a spec.
    return new HashSet<>();
  }

  @Override
  public final void clearAllTables() {
    // Removes all rows but keeps the table; false means no foreign keys need deferring, matching
    // the empty foreign-key set checked in validation.
    performClear(false, "notification_message");
  }
}
