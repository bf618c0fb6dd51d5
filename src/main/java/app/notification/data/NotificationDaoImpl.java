/*
 * Room-backed implementation of the notification DAO, built on one database and three reusable
 * statements. Writes are deferred: each returns a Single or Completable whose callable acquires
 * the matching statement, binds the message, runs it inside a transaction, and releases it again,
 * so nothing touches the database until someone subscribes. Reads build a bound query once and
 * hand it to RxRoom, which reruns the same query whenever notification_message changes and emits a
 * fresh list each time. Rows come back newest first and include rows with a null user id alongside
 * the given user's rows.
 */
package app.notification.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import inbox.NotificationMessage;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

public final class NotificationDaoImpl implements NotificationDao {
    /**
     * The database and all three adapters are shared by every call on this DAO; each adapter keeps
     * one reusable compiled statement, so callers must pair each acquire with a release.
     */
    public final RoomDatabase db;
    public final NotificationInsertionAdapter insertionAdapter;
    public final NotificationDeletionAdapter deletionAdapter;
    public final NotificationClearAdapter clearAdapter;

    /**
     * All adapters are created against the same database, so every statement they hand out runs on
     * the connection that the transactions below open.
     */
    public NotificationDaoImpl(RoomDatabase roomDatabase) {
        RoomDatabase database = roomDatabase;
        this.db = database;
        this.insertionAdapter = new NotificationInsertionAdapter(database);
        this.deletionAdapter = new NotificationDeletionAdapter(database);
        new AtomicBoolean(false);
        this.clearAdapter = new NotificationClearAdapter(database);
        new AtomicBoolean(false);
    }

    /**
     * The insert runs only when the Single is subscribed, and each subscription inserts one more
     * row.
     */
    @Override
    public Single<Long> insertAndReturnId(final NotificationMessage entity) {
        final NotificationDaoImpl notificationDaoImpl = this;
        return Single.fromCallable(new Callable<Long>() {
            @Override
            public Long call() {
                // The insert runs inside its own transaction so that the row is only committed
                // once setTransactionSuccessful has been reached.
                notificationDaoImpl.db.beginTransaction();
                try {
                    NotificationInsertionAdapter notificationInsertionAdapter = notificationDaoImpl.insertionAdapter;
                    NotificationMessage notificationMessage = entity;
                    // The statement comes from the adapter and must be handed back through release() on
                    // both the success and error paths.
                    SupportSQLiteStatement statement = notificationInsertionAdapter.acquire();
                    try {
                        notificationInsertionAdapter.bind(statement, notificationMessage);
                        // executeInsert returns the row id that SQLite assigned or used, which
                        // becomes the value of the Single.
                        long rowId = statement.executeInsert();
                        notificationInsertionAdapter.release(statement);
                        // Marking success before endTransaction is what commits; if anything above
                        // throws, this is skipped and endTransaction rolls the insert back.
                        notificationDaoImpl.db.setTransactionSuccessful();
                        return Long.valueOf(rowId);
                    } catch (Throwable error) {
                        // The error path still releases the statement before rethrowing, so the
                        // Single fails with the original error and the adapter stays usable.
                        notificationInsertionAdapter.release(statement);
                        throw error;
                    }
                } finally {
                    // endTransaction runs on both paths, committing after success and rolling back
                    // otherwise.
                    NotificationDaoImpl.this.db.endTransaction();
                }
            }
        });
    }

    /**
     * Emits the given user's notifications plus those with no user, filtered by category with LIKE
     * and ordered by timestamp, newest first.
     */
    @Override
    public Flowable<List<NotificationMessage>> getNotificationsByCategory(String category, String userId) {
        // The query is acquired from Room's pool and bound once here; every rerun triggered by a
        // table change reuses these same two bindings.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notification_message WHERE notification_category LIKE ? AND (notification_userId = ? OR notification_userId IS NULL ) ORDER BY notification_timestamp DESC", 2);
        // Binding NULL makes the LIKE test NULL for every row, so a null category yields an empty
        // list; a category containing % or _ is matched as a pattern.
        if (category == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, category);
        }
        // With a null user id the equality test is never true, so only rows whose user id is NULL
        // are returned.
        if (userId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, userId);
        }
        // RxRoom watches the notification_message table and calls call() again after each change
        // to it, emitting the new list downstream.
        return RxRoom.createFlowable(this.db, new String[]{"notification_message"}, new Callable<List<NotificationMessage>>() {
            // The pooled query is returned to Room only when this callable is garbage collected,
            // because every rerun needs the bound query.
            @Override
            public void finalize() {
                query.release();
            }

            @Override
            public List<NotificationMessage> call() {
                // Each run opens a new cursor over the same bound query; the cursor is closed in
                // finally even if mapping a row throws.
                Cursor cursor = DBUtil.query(NotificationDaoImpl.this.db, query, false);
                try {
                    // Columns are looked up by name, so the column order of SELECT * does not
                    // matter; a missing column throws instead of reading the wrong data.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_title");
                    int bodyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_body");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_image_url");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_timestamp");
                    int isReadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_is_read");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_userId");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_category");
                    // The list is presized to the cursor's row count, since every row becomes
                    // exactly one message.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The stored epoch milliseconds are turned back into a Calendar, mirroring
                        // how the insertion adapter writes the timestamp.
                        Long timestampMillis = cursor.isNull(timestampIndex) ? null : Long.valueOf(cursor.getLong(timestampIndex));
                        Calendar timestamp = Calendar.getInstance();
                        timestamp.setTimeInMillis(timestampMillis);
                        NotificationMessage notificationMessage = new NotificationMessage(cursor.getLong(idIndex), cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex), cursor.isNull(bodyIndex) ? null : cursor.getString(bodyIndex), cursor.isNull(imageUrlIndex) ? null : cursor.getString(imageUrlIndex), timestamp, cursor.isNull(userIdIndex) ? null : cursor.getString(userIdIndex), cursor.isNull(categoryIndex) ? null : cursor.getString(categoryIndex));
                        // The flag is stored as an integer, so any nonzero value reads as true: 1
                        // gives true and 0 gives false.
                        notificationMessage.isRead = cursor.getInt(isReadIndex) != 0;
                        arrayList.add(notificationMessage);
                    }
                    return arrayList;
                } finally {
                    // Closing here frees the cursor on both the normal and the error path of each
                    // run.
                    cursor.close();
                }
            }
        });
    }

    /**
     * Same mapping and live updates as the category query, but with no category filter: the given
     * user's rows plus rows with no user, newest first.
     */
    @Override
    public Flowable<List<NotificationMessage>> getNotifications(String userId) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM notification_message WHERE (notification_userId = ? OR notification_userId IS NULL ) ORDER BY notification_timestamp DESC", 1);
        // A null user id binds NULL, which no equality matches, so only rows with a NULL user id
        // come back.
        if (userId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, userId);
        }
        // The table name passed here is what makes RxRoom rerun this query and emit again after
        // any insert or delete on notification_message.
        return RxRoom.createFlowable(this.db, new String[]{"notification_message"}, new Callable<List<NotificationMessage>>() {
            @Override
            public void finalize() {
                query.release();
            }

            @Override
            public List<NotificationMessage> call() {
                Cursor cursor = DBUtil.query(NotificationDaoImpl.this.db, query, false);
                try {
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_id");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_title");
                    int bodyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_body");
                    int imageUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_image_url");
                    int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_timestamp");
                    int isReadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_is_read");
                    int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_userId");
                    int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notification_category");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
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

    /**
     * Deferred delete of one message by its id; it runs only on subscription and completes without
     * a value.
     */
    @Override
    public Completable delete(final NotificationMessage entity) {
        final NotificationDaoImpl notificationDaoImpl = this;
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                notificationDaoImpl.db.beginTransaction();
                try {
                    NotificationDeletionAdapter notificationDeletionAdapter = notificationDaoImpl.deletionAdapter;
                    NotificationMessage notificationMessage = entity;
                    SupportSQLiteStatement statement = notificationDeletionAdapter.acquire();
                    try {
                        notificationDeletionAdapter.bind(statement, notificationMessage);
                        // The count of deleted rows is ignored, so deleting a message whose id is
                        // not stored still completes normally.
                        statement.executeUpdateDelete();
                        notificationDeletionAdapter.release(statement);
                        // Success is marked only after the statement ran, so a failure leaves the
                        // transaction to roll back in endTransaction.
                        notificationDaoImpl.db.setTransactionSuccessful();
                        return null;
                    } catch (Throwable error) {
                        notificationDeletionAdapter.release(statement);
                        throw error;
                    }
                } finally {
                    NotificationDaoImpl.this.db.endTransaction();
                }
            }
        });
    }

    /**
     * Deferred removal of every stored notification, whatever its user, in one transaction.
     */
    @Override
    public Completable deleteAll() {
        final NotificationDaoImpl notificationDaoImpl = this;
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // The statement is acquired before the transaction begins and released in finally
                // after it ends, so it is returned whether the delete succeeds or throws.
                SupportSQLiteStatement statement = notificationDaoImpl.clearAdapter.acquire();
                notificationDaoImpl.db.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    notificationDaoImpl.db.setTransactionSuccessful();
                    return null;
                } finally {
                    notificationDaoImpl.db.endTransaction();
                    // Release comes after endTransaction, so the statement is handed back only
                    // once the commit or rollback has finished.
                    notificationDaoImpl.clearAdapter.release(statement);
                }
            }
        });
    }
}
