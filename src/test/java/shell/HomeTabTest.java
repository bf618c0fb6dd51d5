/*
 * Tests of the home tab and the rewards tab's catalogue page, opened through HomeShellTest.home()
 * against the stub server. signIn posts a session event for the seeded member. Helpers support the
 * checks: greetingAt shifts the default time zone so the local clock shows a chosen hour; text
 * searches a view tree for an exact string; carouselPages counts the carousel's items; and
 * stand_in sends raw requests to the stub server with the member's token, using the app's Retrofit
 * base URL and call factory.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Wait.waitFor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import adapter.RewardsPagerAdapter;

import events.EventBus;
import events.SessionEvent;

import java.lang.reflect.Field;
import java.util.TimeZone;

import my.com.tordenor.R;
import my.com.tordenor.fragment.HomeFragment;
import my.com.tordenor.fragment.RewardsFragment;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;

import stubserver.StubServer;

/** The home tab (member card, points dialog, news by tag) and the rewards tab's catalogue page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    /** The home tab, which the home screen shows first. */
    static HomeFragment homeTab() {
        return (HomeFragment) HomeShellTest.shown(HomeShellTest.home());
    }

    static void signIn() {
        EventBus.getInstance().post(new SessionEvent(null, "seed-token-member", "1001", "Aina", true, null, null));
    }

    @Test
    public void signedInCardShowsNameAndPointsAndRefreshReloadsThem() throws Exception {
        signIn();
        HomeFragment home = homeTab();
        waitFor(() -> "Aina Rahman".equals(home.membershipCardUsername.getText().toString()));
        // The expected balance is read from the account JSON on the server, not written into the
        // test.
        String balance = com.google.gson.JsonParser.parseString(stand_in("accounts", null)).getAsJsonObject().get("currentPoint").getAsString();
        // A trailing ".0" is stripped before the suffix is added, so for example "150.0" is
        // expected to show as "150 pts".
        assertEquals(balance.replaceAll("\\.0$", "") + " pts", home.membershipCardCurrentPointsAmount.getText().toString());
        assertEquals(View.VISIBLE, home.membershipCardLoginContent.getVisibility());
        try {
            // Renames the member on the server, as another device would, so that a refresh can be
            // seen to reload the name.
            stand_in("accounts/Update", "{\"firstName\": \"Nur\"}");
            // SwipeRefreshLayout keeps its listener in the private field mListener; calling its
            // onRefresh runs the same reload as a pull gesture.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.swipeRefreshLayout)).onRefresh();
            waitFor(() -> "Nur Rahman".equals(home.membershipCardUsername.getText().toString()));
        } finally {
            // The original name is restored even if the wait fails, since other tests expect
            // "Aina".
            stand_in("accounts/Update", "{\"firstName\": \"Aina\"}");
        }
    }

    @Test
    public void pointsInfoDialogShowsTheEarnRateTheExpiryAndTheVoucher() throws Exception {
        signIn();
        HomeFragment home = homeTab();
        waitFor(() -> home.membershipCardUsername.getText().length() > 0);
        home.membershipCardMoreInfo.performClick();
        // Both texts fill in after the dialog loads, so the test waits for them to be non-empty.
        waitFor(() -> home.pointAmountAndDateExpiryDesc.getText().length() > 0 && home.getRewardLabel.getText().length() > 0);
        assertEquals("200 points expire on 31 Dec 2026", home.pointAmountAndDateExpiryDesc.getText().toString());
        assertEquals(View.VISIBLE, home.earnPointDesc.getVisibility());
        assertEquals("Earn 1 point for every 1 spent", home.earnPointDesc.getText().toString());
        // Only the start of the voucher text is checked.
        assertTrue(home.getRewardLabel.getText().toString().startsWith("Get a reward voucher for 5"));
    }

    @Test
    public void signedOutCardOffersSignIn() {
        HomeFragment home = homeTab();
        assertEquals(View.VISIBLE, home.membershipCardNotLoginContent.getVisibility());
        assertEquals(View.GONE, home.membershipCardLoginContent.getVisibility());
    }

    @Test
    public void greetingFollowsTheLocalHour() {
        // The default zone is saved because greetingAt changes it, and it is restored for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            assertEquals("Good morning", greetingAt(8));
            assertEquals("Good afternoon", greetingAt(14));
            assertEquals("Good evening", greetingAt(19));
            // 2 am falls outside the three named periods and gets the plain welcome.
            assertEquals("Welcome", greetingAt(2));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The greeting of a home tab opened when the local clock shows the given hour. */
    static String greetingAt(int hour) {
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // The offset is the wanted hour minus the UTC hour, folded into -11..+12. For example,
        // hour 8 at UTC 20 gives floorMod(-1, 24) - 11 = 12, and GMT+12 turns 20 into 8.
        int offset = Math.floorMod(hour - utcHour + 11, 24) - 11;
        // %+03d always writes the sign and two digits, giving forms such as GMT+12:00 or
        // GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        // A new home screen is built after the zone change, so its greeting uses the shifted local
        // hour.
        return homeTab().membershipCardGreetingLabel.getText().toString();
    }

    @Test
    public void tagSectionsShowTheStandInsTaggedNews() throws Exception {
        HomeFragment home = homeTab();
        // Each section loads its own news: wait for both.
        waitFor(() -> home.dynamicNewsContainer.getChildCount() == 3 && text(home.dynamicNewsContainer, "Double points weekend")
                && home.viewsById.get("events") != null && text(home.viewsById.get("events"), "Store opening in Penang"));
        assertTrue(text(home.dynamicNewsContainer, "Promotions"));
        assertTrue(text(home.dynamicNewsContainer, "Events"));
    }

    @Test
    public void rewardsTabPageListsTheCatalogue() throws Exception {
        signIn();
        RewardsFragment rewards = (RewardsFragment) HomeShellTest.openTab(HomeShellTest.home(), R.id.vBottomNavRewards);
        // The catalogue is the first page of the rewards pager.
        Fragment page = ((RewardsPagerAdapter) rewards.rewardsPager.getAdapter()).fragments.get(0);
        waitFor(() -> page.getView() != null && text(page.getView(), "RM10 Voucher") && carouselPages(page) == 1);
        assertTrue(text(page.getView(), "Free Coffee"));
    }

    /** The pages of the news carousel above the catalogue: the stand-in's news tagged for it. */
    static int carouselPages(Fragment page) {
        ViewPager2 pager = page.getView().findViewById(R.id.vNewsCarouselViewPager);
        // A pager without an adapter counts as zero pages, so the wait keeps polling instead of
        // throwing.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
    }

    /** Does the view, or one inside it, show this text? */
    static boolean text(View view, String text) {
        // A match requires the whole text to be equal, not just contain the string.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            // The search descends depth first and stops at the first child that matches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (text(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Reads (json null) or changes the member's account on the stand-in, as another device would. */
    static String stand_in(String path, String json) throws Exception {
        Retrofit retrofit = api3.ServiceLocator.getInstance().buildService();
        // The path is resolved against the app's base URL, and the token header identifies the
        // seeded member.
        Request.Builder request = new Request.Builder().url(retrofit.baseUrl().resolve(path)).header("token", "seed-token-member");
        // With JSON the request is a POST; without it, the builder's default GET is sent.
        if (json != null) request.post(RequestBody.create(MediaType.get("application/json"), json));
        // try-with-resources closes the response once its body has been read as a string.
        try (okhttp3.Response response = retrofit.callFactory().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
