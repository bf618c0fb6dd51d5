/*
 * Robolectric tests of the notification inbox. setUp signs member 1001 in and opens the
 * notification Room database on the application context, and the tests write rows straight through
 * its DAO. Each test then builds NotificationActivity and checks the list: sections, grouping, the
 * category filter, error and retry, the detail, and swipe-to-delete. One test instead hands a push
 * to the messaging service and reads the stored row back. openList waits until either the list or
 * the alert is visible, so it serves both filled and empty inboxes.
 */
package notification.ui;

import static news.NewsTestSupport.set;
import static news.NewsTestSupport.signIn;
import static testing.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import app.analytics2.Analytics;

import com.obtevia.loyalty2.module.notification.presentation.activity.NotificationActivity;
import com.obtevia.loyalty2.module.notification.repository.database.NotificationRoom;
import com.obtevia.loyalty2.module.notification.service.NotificationMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import inbox.NotificationMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import listener.SwipeToDeleteCallback;

import loyalty.notification.NotificationMessageAdapter;
import loyalty.notification.NotificationSectionAdapter;
import loyalty.sales.model.GroupingMode;

import my.com.tordenor.R;

import notifications.NotificationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {
    /**
     * Built anew in setUp; each test writes and reads through it.
     */
    NotificationRoom db;

    @Before
    public void setUp() {
        StubServer.start();
        // Rows are kept or dropped by this member id, so the sign-in comes before anything is
        // inserted or opened.
        signIn("1001");
        // Main-thread queries are allowed because the tests block on DAO calls on the test thread.
        db = Room.databaseBuilder(Analytics.requireContext(), NotificationRoom.class, "NOTIFICATION_DB_NAME").allowMainThreadQueries().build();
    }

    /**
     * date is "year-month-day" and becomes a Calendar at 10:00:00 local time; a month of 11
     * becomes Calendar index 10, since Calendar months start at 0. A null date stores a null
     * timestamp.
     */
    void insert(String title, String date, String userId, String category) {
        Calendar at = null;
        if (date != null) {
            at = Calendar.getInstance();
            String[] p = date.split("-");
            at.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]), 10, 0, 0);
        }
        // blockingGet waits until the insert has finished, so the row exists before the screen is
        // opened.
        db.notificationDao().insertAndReturnId(new NotificationMessage(0, title, "Body of " + title, null, at, userId, category)).blockingGet();
    }

    NotificationListFragment openList() {
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        NotificationListFragment list = (NotificationListFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.vFrameNotification);
        // Either view turning visible ends the wait, whether the inbox loaded with rows or shows
        // its alert.
        waitFor(() -> list.recyclerView.getVisibility() == View.VISIBLE || list.alertView.getVisibility() == View.VISIBLE);
        return list;
    }

    static List<String> titles(NotificationSectionAdapter adapter) {
        List<String> titles = new ArrayList<>();
        // Items are cast to NotificationItem, so the adapter is expected to hold only those.
        for (Object item : adapter.items) titles.add(((NotificationItem) item).title);
        return titles;
    }

    @Test
    public void listShowsTheMembersAndSharedNotificationsNewestFirst() throws Exception {
        insert("Welcome", "2026-11-02", "1001", "news");
        // A null user id makes a row shared by every member.
        insert("For everyone", "2026-11-20", null, "promo");
        insert("Points credited", "2026-12-01", "1001", "points");
        // This row belongs to another member and must not appear.
        insert("Someone else's", "2026-12-02", "2002", "points");

        NotificationListFragment list = openList();

        // Newest first, with the shared row and without the other member's.
        assertEquals(List.of("Points credited", "For everyone", "Welcome"), titles(list.adapter));
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());
    }

    @Test
    public void aPushLandsUnreadInTheSignedInMembersList() throws Exception {
        // A RemoteMessage is built from data keys alone, so no device or Firebase connection is
        // needed.
        RemoteMessage push = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("gcm.n.e", "1").addData("gcm.n.title", "Points credited").addData("gcm.n.body", "You earned 50 points")
                .addData("gcm.n.image", "https://img.test/p.png").addData("google.sent_time", "1764583200000").addData("category", "points").build();
        // Calls the service's handler directly, as the messaging library would when a push
        // arrives.
        Robolectric.setupService(NotificationMessagingService.class).onMessageReceived(push);

        NotificationListFragment list = openList();

        assertEquals(List.of("Points credited"), titles(list.adapter));
        NotificationMessage row = db.notificationDao().getNotificationsByCategory("points", "1001").blockingFirst().get(0);
        // The stored row takes its timestamp from the sent time, is unread and belongs to the
        // member signed in at that moment.
        assertEquals(List.of("You earned 50 points", "https://img.test/p.png", 1764583200000L, false, "1001"),
                List.of(row.body, row.imageUrl, row.timestamp.getTimeInMillis(), row.isRead, row.userId));
    }

    @Test
    public void groupsByDayOrMonthAndFiltersByCategory() throws Exception {
        insert("A", "2026-12-01", "1001", "points");
        insert("B", "2026-12-01", null, "news");
        insert("C", "2026-11-15", "1001", "points");

        set(":loyalty:notification:message-grouping", GroupingMode.BY_DATE);
        NotificationListFragment byDay = openList();
        // Day groups run newest first; the first group holds A and the shared B.
        assertEquals(List.of("2026-12-01", "2026-11-15"), byDay.adapter.groupedTitles);
        assertEquals(2, byDay.adapter.groupedItems.get(0).size());

        set(":loyalty:notification:message-grouping", GroupingMode.BY_MONTH);
        NotificationListFragment byMonth = openList();
        assertEquals(List.of("December, 2026", "November, 2026"), byMonth.adapter.groupedTitles);

        set(":loyalty:notification:message-grouping", GroupingMode.WITHOUT_GROUPING);
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // With grouping off, a list limited to one category is built by hand, with the category
        // passed as ARG_NOTIFICATION_CATEGORY.
        NotificationListFragment byCategory = new NotificationListFragment();
        Bundle args = new Bundle();
        args.putString("ARG_NOTIFICATION_CATEGORY", "points");
        byCategory.setArguments(args);
        // commitNow attaches the fragment before the wait starts.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.vFrameNotification, byCategory).commitNow();
        waitFor(() -> byCategory.recyclerView.getVisibility() == View.VISIBLE);
        // Only the points rows remain, newest first; B is news, so it is left out.
        assertEquals(List.of("A", "C"), titles(byCategory.adapter));
    }

    @Test
    public void emptyInboxShowsTheEmptyMessage() throws Exception {
        // Nothing was inserted, so the alert shows the empty-inbox message in its first child.
        NotificationListFragment list = openList();
        assertEquals(View.VISIBLE, list.alertView.getVisibility());
        assertEquals(list.getString(R.string.loyalty_notification_message_emptyNotification), ((TextView) list.alertView.getChildAt(0)).getText().toString());
    }

    @Test
    public void unreadableRowShowsTheErrorAndRetryClearsTheInbox() throws Exception {
        insert("Fine", "2026-12-01", "1001", null);
        // A row with a null date can't be shown, so the list ends in its alert with the retry
        // child visible.
        insert("No date", null, "1001", null);

        NotificationListFragment list = openList();
        assertEquals(View.VISIBLE, list.alertView.getChildAt(1).getVisibility());
        list.alertView.getChildAt(1).performClick();

        // Retry empties the member's inbox, after which the alert switches to the empty message;
        // the DAO check confirms the rows are gone.
        waitFor(() -> list.getString(R.string.loyalty_notification_message_emptyNotification).equals(((TextView) list.alertView.getChildAt(0)).getText().toString()));
        assertTrue(db.notificationDao().getNotifications("1001").blockingFirst().isEmpty());
    }

    @Test
    public void clickingANotificationOpensItsDetail() throws Exception {
        insert("Points credited", "2026-12-01", "1001", null);
        NotificationListFragment list = openList();

        RecyclerView sections = list.recyclerView;
        sections.measure(0, 0);
        sections.layout(0, 0, 1080, 1920);
        // Each section row holds its own recycler, so the inner one needs its own measure and
        // layout before it has children.
        RecyclerView inner = sections.getChildAt(0).findViewById(R.id.vNotificationMessageRecyclerView);
        inner.measure(0, 0);
        inner.layout(0, 0, 1080, 1920);
        inner.getChildAt(0).performClick();
        // The click replaces the list with the detail in the same container.
        waitFor(() -> list.getParentFragmentManager().findFragmentById(R.id.vFrameNotification) instanceof NotificationDetailFragment);

        NotificationDetailFragment detail = (NotificationDetailFragment) list.getParentFragmentManager().findFragmentById(R.id.vFrameNotification);
        assertEquals("Body of Points credited", ((TextView) detail.getView().findViewById(R.id.vNotificationDetailBody)).getText().toString());
        // The row has no image URL, so the image stays hidden.
        assertEquals(View.GONE, detail.notificationImage.getVisibility());
    }

    @Test
    public void swipingANotificationAsksAndDeletesOnlyIt() throws Exception {
        insert("Keep", "2026-12-01", "1001", null);
        insert("Remove", "2026-12-02", "1001", null);
        NotificationListFragment list = openList();

        RecyclerView sections = list.recyclerView;
        sections.measure(0, 0);
        sections.layout(0, 0, 1080, 1920);
        RecyclerView inner = sections.getChildAt(0).findViewById(R.id.vNotificationMessageRecyclerView);
        inner.measure(0, 0);
        inner.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = inner.findViewHolderForAdapterPosition(0);
        // The newest row comes first, so position 0 is "Remove".
        assertEquals("Remove", ((NotificationItem) ((NotificationMessageAdapter) inner.getAdapter()).items.get(0)).title);
        // Calls onSwiped directly, as ItemTouchHelper would after a left swipe; the anonymous
        // subclass is needed to create the callback.
        new SwipeToDeleteCallback(list.requireContext()) {}.onSwiped(holder, ItemTouchHelper.LEFT);

        // The swipe asks for confirmation in an AlertDialog, and the positive button confirms the
        // delete.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Only the swiped row is deleted, so "Keep" is all that remains.
        waitFor(() -> titles(list.adapter).equals(List.of("Keep")));
    }
}
