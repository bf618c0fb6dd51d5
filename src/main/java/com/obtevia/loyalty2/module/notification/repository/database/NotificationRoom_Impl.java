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

import v1.i_2;
import v1.q_2;
import v1.y_2;

/**
 * Opens the notification database at schema version 1 and checks that the stored table still
 * matches the expected layout.
 */
public final class NotificationRoom_Impl extends NotificationRoom {
  public volatile NotificationDaoImpl _notificationDao;

  @Override
  public final z1.b_2 e(i_2 configuration) {
    // The version passed to the open callback is 1, and the two hashes passed after it must match
    // the one written into room_master_table.
    final y_2 _openCallback = new y_2(configuration, new y_2.a_2(1) {
      @Override
      public final void a(z1.a_2 _db) {
        a2.a_2 _database = (a2.a_2) _db;
        // notification_id autoincrements, so ids of deleted rows are not reused.
        _database.p("CREATE TABLE IF NOT EXISTS `notification_message` (`notification_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_title` TEXT, `notification_body` TEXT, `notification_image_url` TEXT, `notification_timestamp` INTEGER, `notification_is_read` INTEGER NOT NULL, `notification_userId` TEXT, `notification_category` TEXT)");
        _database.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; it must equal the first hash given to y_2, or the stored
        // schema is treated as different.
        _database.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb2b04684bd84e37967687ea61d06df0')");
      }

      @Override
      public final void b(z1.a_2 _db) {
        ((a2.a_2) _db).p("DROP TABLE IF EXISTS `notification_message`");
        // Callbacks in g are optional, so a null list means nothing to notify.
        if (NotificationRoom_Impl.this.g != null) {
          int _size = NotificationRoom_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            NotificationRoom_Impl.this.g.get(_i).b();
          }
        }
      }

      @Override
      public final void c(z1.a_2 _db) {
        if (NotificationRoom_Impl.this.g != null) {
          int _size = NotificationRoom_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            NotificationRoom_Impl.this.g.get(_i).a();
          }
        }
      }

      @Override
      public final void d(z1.a_2 _db) {
        // The open database is stored before l and the callbacks run, so they can already use it.
        NotificationRoom_Impl.this.a = _db;
        NotificationRoom_Impl.this.l(_db);
        if (NotificationRoom_Impl.this.g != null) {
          int _size = NotificationRoom_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            NotificationRoom_Impl.this.g.get(_i).c();
          }
        }
      }

      @Override
      public final void e() {
      }

      @Override
      public final y_2.b_2 g(z1.a_2 _db) {
        // The expected columns must list exactly the columns, types and non-null flags of the
        // CREATE statement above; any difference fails validation.
        final HashMap<String, x1.d_2.a_2> _columnsNotificationMessage = new HashMap<String, x1.d_2.a_2>(8);
        _columnsNotificationMessage.put("notification_id", new x1.d_2.a_2("notification_id", "INTEGER", true, 1, null, 1));
        _columnsNotificationMessage.put("notification_title", new x1.d_2.a_2("notification_title", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_body", new x1.d_2.a_2("notification_body", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_image_url", new x1.d_2.a_2("notification_image_url", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_timestamp", new x1.d_2.a_2("notification_timestamp", "INTEGER", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_is_read", new x1.d_2.a_2("notification_is_read", "INTEGER", true, 0, null, 1));
        _columnsNotificationMessage.put("notification_userId", new x1.d_2.a_2("notification_userId", "TEXT", false, 0, null, 1));
        _columnsNotificationMessage.put("notification_category", new x1.d_2.a_2("notification_category", "TEXT", false, 0, null, 1));
        final HashSet<x1.d_2.b_2> _foreignKeysNotificationMessage = new HashSet<x1.d_2.b_2>(0);
        final HashSet<x1.d_2.d_3> _indicesNotificationMessage = new HashSet<x1.d_2.d_3>(0);
        final x1.d_2 _infoNotificationMessage = new x1.d_2("notification_message", _columnsNotificationMessage, _foreignKeysNotificationMessage, _indicesNotificationMessage);
        final x1.d_2 _existingNotificationMessage = x1.d_2.a(_db, "notification_message");
        // A mismatch returns false with both layouts in the message instead of throwing, and the
        // caller decides what to do.
        if (!_infoNotificationMessage.equals(_existingNotificationMessage)) {
          return new y_2.b_2(false, "notification_message(com.obtevia.loyalty2.module.notification.repository.entity.NotificationPo).\n"
                  + " Expected:\n" + _infoNotificationMessage + "\n"
                  + " Found:\n" + _existingNotificationMessage);
        }
        return new y_2.b_2(true, null);
      }

      @Override
      public final void f(z1.a_2 _db) {
        x1.c_2.a(_db);
      }
    }, "cb2b04684bd84e37967687ea61d06df0", "3d645d5aa3d4f6af078bf41a3a7ff466");
    Context _context = configuration.b;
    String _name = configuration.c;
    // The context is checked after the callback is built but before the helper is created, so a
    // missing context fails at open time.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return new a2.b_2(_context, _name, _openCallback, false);
  }

  @Override
  public final q_2 d() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new q_2(this, _shadowTablesMap, _viewTables, "notification_message");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> h() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NotificationDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final NotificationDao notificationDao() {
    // Double-checked locking on a volatile field creates the DAO at most once, even with
    // concurrent callers.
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
  public final List f() {
    return Arrays.asList(new w1.b_2[0]);
  }

  @Override
  public final Set<Class<? extends w1.a_2>> g() {
    return new HashSet<>();
  }
}
