package points;

import static org.junit.Assert.assertEquals;
import static points.PointsTestSupport.set;
import static points.PointsTestSupport.signIn;
import static points.PointsTestSupport.waitFor;

import android.view.View;

import app.loyalty.data.GroupingMode;
import app.pointhistory.PointHistoryFragment;
import app.points.Injector;

import com.obtevia.loyalty2.point.presentation.activity.PointHistoryActivity;

import java.util.Arrays;

import my.com.tordenor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointHistoryTest {
    @Before
    public void setUp() {
        PointsTestSupport.start();
        Injector.repository = null;
    }

    private static PointHistoryFragment open() {
        PointHistoryActivity activity = Robolectric.buildActivity(PointHistoryActivity.class).setup().get();
        return (PointHistoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.vFrame);
    }

    @Test
    public void historyGroupedByMonthWithTheFirstExpiry() throws Exception {
        set(":loyalty:point:pointHistory-grouping", GroupingMode.BY_MONTH);
        set(":loyalty:point:pointExpiry-showPointExpirySection-enabled", true);
        signIn("seed-token-member");
        PointHistoryFragment fragment = open();
        waitFor(() -> fragment.recyclerView.getVisibility() == View.VISIBLE && fragment.expiryDesc.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("November, 2026", "October, 2026"), fragment.adapter.sectionDates);
        assertEquals(3, fragment.adapter.sectionItems.get(0).size());
        assertEquals("pts", fragment.adapter.currency);
        assertEquals("200 points will expire on 31 Dec 2026", fragment.expiryDesc.getText().toString());
    }

    @Test
    public void flatHistoryWithoutTheExpirySection() throws Exception {
        signIn("seed-token-member");
        PointHistoryFragment fragment = open();
        waitFor(() -> fragment.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(4, fragment.adapter.flatItems.size());
        assertEquals(0, fragment.adapter.sectionDates.size());
        assertEquals(View.GONE, fragment.pointExpirySection.getVisibility());
    }

    @Test
    public void expiredSessionShowsTheAlertInsteadOfTheList() throws Exception {
        signIn("seed-token-expired");
        PointHistoryFragment fragment = open();
        waitFor(() -> fragment.alertView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
    }
}
