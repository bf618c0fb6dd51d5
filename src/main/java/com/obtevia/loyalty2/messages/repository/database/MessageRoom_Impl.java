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
import v1.i_2;
import v1.q_2;
import v1.y_2;

/**
 * Opens the message database at schema version 3 and checks that the stored table still matches
 * the expected layout.
 */
public final class MessageRoom_Impl extends MessageRoom {
  public volatile MessageDao_Impl _messageDao;

  @Override
  public final z1.b_2 e(i_2 configuration) {
    // The version passed to the open callback is 3, and the two hashes passed after it must match
    // the one written into room_master_table.
    final y_2 _openCallback = new y_2(configuration, new y_2.a_2(3) {
      @Override
      public final void a(z1.a_2 _db) {
        a2.a_2 _database = (a2.a_2) _db;
        // Only _mid is the primary key, so inserting a second row with the same _mid is rejected
        // unless the DAO replaces on conflict.
        _database.p("CREATE TABLE IF NOT EXISTS `message` (`_mid` TEXT NOT NULL, `uid` INTEGER NOT NULL, `tt` TEXT, `ct` TEXT, `mt` TEXT, `mul` TEXT, `sul` TEXT, `gid` INTEGER NOT NULL, `gis` INTEGER NOT NULL, `co` INTEGER, `src` TEXT NOT NULL, `srcn` TEXT, `srcul` TEXT, `actde` TEXT, PRIMARY KEY(`_mid`))");
        _database.p("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; it must equal the first hash given to y_2, or the stored
        // schema is treated as different.
        _database.p("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd1b5ccc92ed2d8bee5bbb6e441cca7f2')");
      }

      @Override
      public final void b(z1.a_2 _db) {
        ((a2.a_2) _db).p("DROP TABLE IF EXISTS `message`");
        // Callbacks in g are optional, so a null list means nothing to notify.
        if (MessageRoom_Impl.this.g != null) {
          int _size = MessageRoom_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            MessageRoom_Impl.this.g.get(_i).b();
          }
        }
      }

      @Override
      public final void c(z1.a_2 _db) {
        if (MessageRoom_Impl.this.g != null) {
          int _size = MessageRoom_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            MessageRoom_Impl.this.g.get(_i).a();
          }
        }
      }

      @Override
      public final void d(z1.a_2 _db) {
        // The open database is stored before l and the callbacks run, so they can already use it.
        MessageRoom_Impl.this.a = _db;
        MessageRoom_Impl.this.l(_db);
        if (MessageRoom_Impl.this.g != null) {
          int _size = MessageRoom_Impl.this.g.size();
          for (int _i = 0; _i < _size; _i++) {
            MessageRoom_Impl.this.g.get(_i).c();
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
        final HashMap<String, x1.d_2.a_2> _columnsMessage = new HashMap<String, x1.d_2.a_2>(14);
        _columnsMessage.put("_mid", new x1.d_2.a_2("_mid", "TEXT", true, 1, null, 1));
        _columnsMessage.put("uid", new x1.d_2.a_2("uid", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("tt", new x1.d_2.a_2("tt", "TEXT", false, 0, null, 1));
        _columnsMessage.put("ct", new x1.d_2.a_2("ct", "TEXT", false, 0, null, 1));
        _columnsMessage.put("mt", new x1.d_2.a_2("mt", "TEXT", false, 0, null, 1));
        _columnsMessage.put("mul", new x1.d_2.a_2("mul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("sul", new x1.d_2.a_2("sul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("gid", new x1.d_2.a_2("gid", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("gis", new x1.d_2.a_2("gis", "INTEGER", true, 0, null, 1));
        _columnsMessage.put("co", new x1.d_2.a_2("co", "INTEGER", false, 0, null, 1));
        _columnsMessage.put("src", new x1.d_2.a_2("src", "TEXT", true, 0, null, 1));
        _columnsMessage.put("srcn", new x1.d_2.a_2("srcn", "TEXT", false, 0, null, 1));
        _columnsMessage.put("srcul", new x1.d_2.a_2("srcul", "TEXT", false, 0, null, 1));
        _columnsMessage.put("actde", new x1.d_2.a_2("actde", "TEXT", false, 0, null, 1));
        final HashSet<x1.d_2.b_2> _foreignKeysMessage = new HashSet<x1.d_2.b_2>(0);
        final HashSet<x1.d_2.d_3> _indicesMessage = new HashSet<x1.d_2.d_3>(0);
        final x1.d_2 _infoMessage = new x1.d_2("message", _columnsMessage, _foreignKeysMessage, _indicesMessage);
        final x1.d_2 _existingMessage = x1.d_2.a(_db, "message");
        // A mismatch returns false with both layouts in the message instead of throwing, and the
        // caller decides what to do.
        if (!_infoMessage.equals(_existingMessage)) {
          return new y_2.b_2(false, "message(com.obtevia.loyalty2.messages.repository.database.MessagePo).\n"
                  + " Expected:\n" + _infoMessage + "\n"
                  + " Found:\n" + _existingMessage);
        }
        return new y_2.b_2(true, null);
      }

      @Override
      public final void f(z1.a_2 _db) {
        x1.c_2.a(_db);
      }
    }, "d1b5ccc92ed2d8bee5bbb6e441cca7f2", "447f93257ff20cabfbe9f6ec42d56320");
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
    return new q_2(this, _shadowTablesMap, _viewTables, "message");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> h() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MessageDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final MessageDao messageDao() {
    // Double-checked locking on a volatile field creates the DAO at most once, even with
    // concurrent callers.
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
  public final List f() {
    return Arrays.asList(new w1.b_2[0]);
  }

  @Override
  public final Set<Class<? extends w1.a_2>> g() {
    return new HashSet<>();
  }
}
