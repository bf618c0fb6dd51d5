/*
 * Exercises the notification DAO on a Room database. It covers one member's rows together with
 * shared rows that have no user id, newest-first order, category filtering, and deletion both by
 * id and in full. open builds the database before each test and close shuts it afterwards.
 */
package app.notification.data;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.obtevia.loyalty2.module.notification.repository.database.NotificationRoom;

import inbox.NotificationMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationStoreTest {
    private NotificationRoom db;
    private NotificationDao dao;

    @Before
    public void open() {
        // allowMainThreadQueries lets the blocking calls below run on the test thread, which Room
        // otherwise refuses.
        db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), NotificationRoom.class, "NOTIFICATION_DB_NAME").allowMainThreadQueries().build();
        dao = db.notificationDao();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Id 0 lets the insert assign an id; the body is derived from the title, and millis sets the
     * timestamp used for ordering.
     */
    static NotificationMessage row(String title, long millis, String userId, String category) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        return new NotificationMessage(0, title, "body " + title, null, at, userId, category);
    }

    static List<String> titles(List<NotificationMessage> rows) {
        List<String> titles = new ArrayList<>();
        for (NotificationMessage m : rows) titles.add(m.title);
        return titles;
    }

    @Test
    public void storesMembersAndSharedNotificationsNewestFirstAndDeletes() {
        long first = dao.insertAndReturnId(row("old", 1000, "u1", "promo")).blockingGet();
        dao.insertAndReturnId(row("shared", 3000, null, "news")).blockingGet();
        dao.insertAndReturnId(row("new", 2000, "u1", "news")).blockingGet();
        dao.insertAndReturnId(row("other", 4000, "u2", "news")).blockingGet();

        // Member u1 sees its own rows plus the shared one, newest first: shared at 3000, new at
        // 2000, old at 1000; u2's row is left out.
        assertEquals(List.of("shared", "new", "old"), titles(dao.getNotifications("u1").blockingFirst()));
        // Filtering by "news" keeps u1's news row and the shared one and drops "old", which is a
        // promo row.
        assertEquals(List.of("shared", "new"), titles(dao.getNotificationsByCategory("news", "u1").blockingFirst()));
        // A null user id returns only the shared row.
        assertEquals(List.of("shared"), titles(dao.getNotifications(null).blockingFirst()));

        // The row is deleted by its id alone; the other fields are left null.
        NotificationMessage byId = new NotificationMessage(first, null, null, null, null, null, null);
        dao.delete(byId).blockingAwait();
        assertEquals(List.of("shared", "new"), titles(dao.getNotifications("u1").blockingFirst()));

        dao.deleteAll().blockingAwait();
        // After deleteAll, even another member's list comes back empty.
        assertEquals(List.of(), titles(dao.getNotifications("u2").blockingFirst()));
    }
}
