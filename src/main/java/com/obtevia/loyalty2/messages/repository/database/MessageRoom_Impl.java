/*
 * Implements MessageRoom on Room's open-helper machinery for a single `message` table at schema
 * version 3. createOpenHelper builds a RoomOpenHelper delegate that creates, drops, validates and
 * opens the schema, and hands it to a framework SQLite helper. Room calls the delegate's hooks as
 * the file is created, upgraded or opened. onOpen stores the live database on the instance and
 * starts the invalidation tracker, which watches `message` so observers learn of writes. The DAO
 * is built lazily once and then shared, and clearAllTables empties the same table.
 */
package com.obtevia.loyalty2.messages.repository.database;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import messagedao.MessageDao;
import messagedao.MessageDao_Impl;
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

public final class MessageRoom_Impl extends MessageRoom {
  /**
   * Cached DAO, null until the first messageDao call; volatile so a thread reading it outside the
   * lock sees a fully published instance.
   */
  public volatile MessageDao_Impl _messageDao;

  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 is the schema version. The two strings passed after the delegate are
    // identity hashes that the helper compares with the stored row 42; the first is the current
    // one.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        SupportSQLiteDatabase _database = _db;
        // Column constraints here must agree with the map built in onValidateSchema. For example
        // `src` is TEXT NOT NULL in both places, so changing only one side makes validation report
        // a mismatch. IF NOT EXISTS leaves an existing table untouched.
        _database.execSQL("CREATE TABLE IF NOT EXISTS `message` (`_mid` TEXT NOT NULL, `uid` INTEGER NOT NULL, `tt` TEXT, `ct` TEXT, `mt` TEXT, `mul` TEXT, `sul` TEXT, `gid` INTEGER NOT NULL, `gis` INTEGER NOT NULL, `co` INTEGER, `src` TEXT NOT NULL, `srcn` TEXT, `srcul` TEXT, `actde` TEXT, PRIMARY KEY(`_mid`))");
        _database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; it must equal the first hash given to RoomOpenHelper, or the stored
        // schema is treated as different.
        _database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd1b5ccc92ed2d8bee5bbb6e441cca7f2')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Only `message` is dropped; room_master_table stays and gets its row rewritten when the
        // helper recreates the tables.
        _db.execSQL("DROP TABLE IF EXISTS `message`");
        // Callbacks in mCallbacks are optional, so a null list means nothing to notify.
        if (MessageRoom_Impl.this.mCallbacks != null) {
          int _size = MessageRoom_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            // Each registered callback is told, in list order, that the data was wiped by a
            // destructive migration.
            MessageRoom_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created, after createAllTables, so callbacks
        // see the empty new table.
        if (MessageRoom_Impl.this.mCallbacks != null) {
          int _size = MessageRoom_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MessageRoom_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before internalInitInvalidationTracker and the callbacks run, so they can already use it.
        MessageRoom_Impl.this.mDatabase = _db;
        MessageRoom_Impl.this.internalInitInvalidationTracker(_db);
        if (MessageRoom_Impl.this.mCallbacks != null) {
          int _size = MessageRoom_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            MessageRoom_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected shape of `message` to compare with what SQLite reports. Each Column
        // takes name, type affinity, not-null flag, primary-key position (1 for `_mid`, 0
        // elsewhere) and a null default. The capacity of 14 matches the column count.
        final HashMap<String, TableInfo.Column> _columnsMessage = new HashMap<String, TableInfo.Column>(14);
        _columnsMessage.put("_mid", new TableInfo.Column("_mid", "TEXT", true, 1, null, 1));
        _columnsMessage.put("uid", new TableInfo.Column("uid", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("tt", new TableInfo.Column("tt", "TEXT", false, 0, null, 1));
        _columnsMessage.put("ct", new TableInfo.Column("ct", "TEXT", false, 0, null, 1));
        _columnsMessage.put("mt", new TableInfo.Column("mt", "TEXT", false, 0, null, 1));
        _columnsMessage.put("mul", new TableInfo.Column("mul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("sul", new TableInfo.Column("sul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("gid", new TableInfo.Column("gid", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("gis", new TableInfo.Column("gis", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("co", new TableInfo.Column("co", "INTEGER", false, 0, null, 1));
        _columnsMessage.put("src", new TableInfo.Column("src", "TEXT", true, 0, null, 1));
        _columnsMessage.put("srcn", new TableInfo.Column("srcn", "TEXT", false, 0, null, 1));
        _columnsMessage.put("srcul", new TableInfo.Column("srcul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("actde", new TableInfo.Column("actde", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMessage = new TableInfo("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        // TableInfo.read inspects the live table; a missing table or any difference in columns,
        // foreign keys or indices makes equals fail.
        final TableInfo _existingMessage = TableInfo.read(_db, "message");
        // For example, a stored table where `gid` allows NULL yields a Column with notNull false,
        // so the infos differ and the false result carries both descriptions for the error.
        if (!_infoMessage.equals(_existingMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "message(com.obtevia.loyalty2.messages.repository.database.MessagePo).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS content-sync triggers before migrations run; this schema declares no FTS
        // tables, since the tracker's shadow-table map is empty.
        DBUtil.dropFtsSyncTriggers(_db);
      }
    }, "d1b5ccc92ed2d8bee5bbb6e441cca7f2", "447f93257ff20cabfbe9f6ec42d56320");
    Context _context = configuration.context;
    String _name = configuration.name;
    // The framework helper needs a Context, so a missing one fails here before any file is opened;
    // the name is passed through without a check.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new FrameworkSQLiteOpenHelper(_context, _name, _openCallback, false, false);
  }

  @Override
  protected final InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so only `message` itself is observed, and writes to it
    // notify registered observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "message");
  }

  @Override
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO to the converter classes it requires; MessageDao requires none.
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final MessageDao messageDao() {
    // Double-checked locking: the unlocked read serves every call after the first, and the second
    // check inside the lock stops two threads that both saw null from each building a DAO.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so the supplied spec map goes unused.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  public final void clearAllTables() {
    // Deletes every row of `message` without dropping the table; false tells Room there are no
    // foreign keys to defer, matching the empty foreign-key set in validation.
    performClear(false, "message");
  }
}
