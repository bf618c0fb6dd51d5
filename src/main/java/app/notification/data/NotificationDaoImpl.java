package app.notification.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import inbox.NotificationMessage;

import v1.c0_2;
import v1.x_2;
import v1.z;

import wf.h_2;

import x1.c_2;

import z1.e_2;

/**
 * Every write runs inside a transaction that is begun, marked successful and then ended in a
 * finally block.
 */
public final class NotificationDaoImpl implements NotificationDao {
    public final x_2 db;
    public final NotificationInsertionAdapter insertionAdapter;
    public final NotificationDeletionAdapter deletionAdapter;
    public final NotificationClearAdapter clearAdapter;

    public NotificationDaoImpl(x_2 roomDatabase) {
        x_2 database = roomDatabase;
        this.db = database;
        this.insertionAdapter = new NotificationInsertionAdapter(database);
        this.deletionAdapter = new NotificationDeletionAdapter(database);
        new AtomicBoolean(false);
        this.clearAdapter = new NotificationClearAdapter(database);
        new AtomicBoolean(false);
    }

    @Override
    public jf.p<Long> insertAndReturnId(final NotificationMessage entity) {
        final NotificationDaoImpl notificationDaoImpl = this;
        // The rowId is read before the transaction is marked successful, so a failed insert never
        // commits.
        return new h_2(new Callable<Long>() {
            @Override
            public Long call() {
                notificationDaoImpl.db.c();
                try {
                    NotificationInsertionAdapter notificationInsertionAdapter = notificationDaoImpl.insertionAdapter;
                    NotificationMessage notificationMessage = entity;
                    // The statement comes from the adapter and must be handed back through d() on
                    // both the success and error paths.
                    e_2 statement = notificationInsertionAdapter.a();
                    try {
                        notificationInsertionAdapter.e(statement, notificationMessage);
                        long rowId = statement.r0();
                        notificationInsertionAdapter.d(statement);
                        notificationDaoImpl.db.o();
                        return Long.valueOf(rowId);
                    } catch (Throwable error) {
                        notificationInsertionAdapter.d(statement);
                        throw error;
                    }
                } finally {
                    NotificationDaoImpl.this.db.k();
                }
            }
        });
    }

    @Override
    public jf.e_2<List<NotificationMessage>> getNotificationsByCategory(String category, String userId) {
        // LIKE matches the category as a pattern, so % or _ in the argument act as wildcards. Rows
        // with a null user id are returned for every user.
        final z query = z.l("SELECT * FROM notification_message WHERE notification_category LIKE ? AND (notification_userId = ? OR notification_userId IS NULL ) ORDER BY notification_timestamp DESC", 2);
        // A null category binds SQL NULL, and LIKE NULL matches no rows, so the result is empty.
        if (category == null) {
            query.A(1);
        } else {
            query.q(1, category);
        }
        // A null userId binds NULL; "= NULL" is never true, so only rows whose user id is null
        // come back.
        if (userId == null) {
            query.A(2);
        } else {
            query.q(2, userId);
        }
        // The result re-emits whenever the notification_message table changes.
        return c0_2.a(this.db, new String[]{"notification_message"}, new Callable<List<NotificationMessage>>() {
            @Override
            public void finalize() {
                query.s();
            }

            @Override
            public List<NotificationMessage> call() {
                Cursor cursor = c_2.b(NotificationDaoImpl.this.db, query, false);
                try {
                    int idIndex = x1.b_2.a(cursor, "notification_id");
                    int titleIndex = x1.b_2.a(cursor, "notification_title");
                    int bodyIndex = x1.b_2.a(cursor, "notification_body");
                    int imageUrlIndex = x1.b_2.a(cursor, "notification_image_url");
                    int timestampIndex = x1.b_2.a(cursor, "notification_timestamp");
                    int isReadIndex = x1.b_2.a(cursor, "notification_is_read");
                    int userIdIndex = x1.b_2.a(cursor, "notification_userId");
                    int categoryIndex = x1.b_2.a(cursor, "notification_category");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // A null timestamp column yields a null Long, and unboxing it in
                        // setTimeInMillis throws, so stored rows need a timestamp.
                        Long timestampMillis = cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex));
                        Calendar timestamp = Calendar.getInstance();
                        timestamp.setTimeInMillis(timestampMillis);
                        NotificationMessage notificationMessage = new NotificationMessage(cursor.getLong(idIndex), cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex), cursor.isNull(bodyIndex) ? null : cursor.getString(bodyIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), timestamp, cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex), cursor.isNull(categoryIndex) ? null : cursor.getString(categoryIndex));
                        // The read flag is stored as an integer, and any nonzero value counts as
                        // read.
                        notificationMessage.isRead = cursor.getInt(isReadIndex) != 0;
                        arrayList.add(notificationMessage);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public jf.e_2<List<NotificationMessage>> getNotifications(String userId) {
        // Rows with a null user id are shared and returned for every user, sorted newest first.
        final z query = z.l("SELECT * FROM notification_message WHERE (notification_userId = ? OR notification_userId IS NULL ) ORDER BY notification_timestamp DESC", 1);
        // A null userId binds NULL, so only the shared rows match.
        if (userId == null) {
            query.A(1);
        } else {
            query.q(1, userId);
        }
        return c0_2.a(this.db, new String[]{"notification_message"}, new Callable<List<NotificationMessage>>() {
            @Override
            public void finalize() {
                query.s();
            }

            @Override
            public List<NotificationMessage> call() {
                Cursor cursor = c_2.b(NotificationDaoImpl.this.db, query, false);
                try {
                    int idIndex = x1.b_2.a(cursor, "notification_id");
                    int titleIndex = x1.b_2.a(cursor, "notification_title");
                    int bodyIndex = x1.b_2.a(cursor, "notification_body");
                    int imageUrlIndex = x1.b_2.a(cursor, "notification_image_url");
                    int timestampIndex = x1.b_2.a(cursor, "notification_timestamp");
                    int isReadIndex = x1.b_2.a(cursor, "notification_is_read");
                    int userIdIndex = x1.b_2.a(cursor, "notification_userId");
                    int categoryIndex = x1.b_2.a(cursor, "notification_category");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Here too a null timestamp fails when unboxed in setTimeInMillis.
                        Long timestampMillis = cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex));
                        Calendar timestamp = Calendar.getInstance();
                        timestamp.setTimeInMillis(timestampMillis);
                        NotificationMessage notificationMessage = new NotificationMessage(cursor.getLong(idIndex), cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex), cursor.isNull(bodyIndex) ? null : cursor.getString(bodyIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), timestamp, cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex), cursor.isNull(categoryIndex) ? null : cursor.getString(categoryIndex));
                        notificationMessage.isRead = cursor.getInt(isReadIndex) != 0;
                        arrayList.add(notificationMessage);
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public jf.b_2 delete(final NotificationMessage entity) {
        final NotificationDaoImpl notificationDaoImpl = this;
        return jf.b_2.e(new Callable<Void>() {
            @Override
            public Void call() {
                notificationDaoImpl.db.c();
                try {
                    NotificationDeletionAdapter notificationDeletionAdapter = notificationDaoImpl.deletionAdapter;
                    NotificationMessage notificationMessage = entity;
                    e_2 statement = notificationDeletionAdapter.a();
                    try {
                        notificationDeletionAdapter.e(statement, notificationMessage);
                        // The delete matches by id alone, and a missing id affects no rows without
                        // raising an error.
                        statement.v();
                        notificationDeletionAdapter.d(statement);
                        notificationDaoImpl.db.o();
                        return null;
                    } catch (Throwable error) {
                        notificationDeletionAdapter.d(statement);
                        throw error;
                    }
                } finally {
                    NotificationDaoImpl.this.db.k();
                }
            }
        });
    }

    @Override
    public jf.b_2 deleteAll() {
        final NotificationDaoImpl notificationDaoImpl = this;
        return jf.b_2.e(new Callable<Void>() {
            @Override
            public Void call() {
                // The statement is acquired before the transaction starts and released after it
                // ends, even on failure.
                e_2 statement = notificationDaoImpl.clearAdapter.a();
                notificationDaoImpl.db.c();
                try {
                    statement.v();
                    notificationDaoImpl.db.o();
                    return null;
                } finally {
                    notificationDaoImpl.db.k();
                    notificationDaoImpl.clearAdapter.d(statement);
                }
            }
        });
    }
}
