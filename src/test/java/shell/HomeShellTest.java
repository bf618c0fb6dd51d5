/*
 * Robolectric tests of the home activity, its bottom tabs and the profile grid, with StubServer
 * started before each test. The helpers build a set-up HomeActivity, find the fragment the
 * navigation host shows, switch tabs or navigate, and read which activity was launched next; each
 * helper that changes screens idles the main looper so queued fragment transactions finish before
 * the result is read. Tests sign in with seeded tokens through LaunchTest.signIn, then build a new
 * HomeActivity so it starts in that session.
 */
package shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Wait.waitFor;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.auth.mapping.FacebookAuthService;
import app.pointhistory.PointHistoryFragment;
import com.obtevia.loyalty2.point.presentation.activity.PointHistoryActivity;
import events.EventBus;
import events.SessionEvent;
import loyalty.PointHistory;
import points.PointHistoryTest;
import my.com.tordenor.R;
import my.com.tordenor.activity.HomeActivity;
import my.com.tordenor.activity.MemberUpgradeActivity;
import my.com.tordenor.activity.MyProfileActivity;
import my.com.tordenor.activity.ScanActivity;
import my.com.tordenor.activity.TordeNorAuthGatewayActivity;
import my.com.tordenor.fragment.ProfileFragment;
import my.com.tordenor.fragment.RewardsFragment;
import stubserver.StubServer;

/** The home shell: the barcode button, the rewards tab and the profile tab with its function grid and logout. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
    @Before
    public void start() {
        StubServer.start();
    }

    public static HomeActivity home() {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views and the navigation host exist when this returns.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The screen that the home screen's navigation shows (first the home tab). */
    public static Fragment shown(HomeActivity home) {
        NavHostFragment host = (NavHostFragment) home.getSupportFragmentManager().findFragmentById(R.id.vFragmentContainerView);
        // The navigation host marks the current destination's fragment as primary in its child
        // manager, so that fragment is what this returns.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    static Fragment openTab(HomeActivity home, int item) {
        home.bottomNavBar.setSelectedItemId(item);
        // Selecting the item only queues the fragment transaction; idling the main looper runs it,
        // so shown() returns the new tab and not the old one.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(home);
    }

    /** Opens a destination of the home screen's navigation graph, as the profile grid does. */
    public static Fragment open(HomeActivity home, int destination, Bundle args) {
        NavHostFragment.findNavController(shown(home)).navigate(destination, args);
        shadowOf(Looper.getMainLooper()).idle();
        return shown(home);
    }

    static String next(Activity activity) {
        // Each call consumes one queued intent, so consecutive calls read launches in order; if
        // nothing was started the intent is null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void tapGridItem(ProfileFragment profile, int label) {
        String title = profile.getString(label);
        // Matches on the localized title and takes the first item whose title equals it; its index
        // is also its adapter position.
        for (int i = 0; i < profile.menuItems.size(); i++) {
            if (profile.menuItems.get(i).title.equals(title)) {
                // A RecyclerView creates view holders only during layout, and
                // findViewHolderForAdapterPosition returns null for positions not laid out, so the
                // list is measured unspecified and laid out on a 1080 by 2000 area before the
                // lookup.
                profile.functionRecycler.measure(0, 0);
                profile.functionRecycler.layout(0, 0, 1080, 2000);
                profile.functionRecycler.findViewHolderForAdapterPosition(i).itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    @Test
    public void barcodeButtonOpensSignInUpgradeOrMemberQr() throws Exception {
        // Three sessions in turn: signed out opens the auth gateway, a member without a card opens
        // the upgrade screen, and a full member opens the scan screen.
        HomeActivity signedOut = home();
        signedOut.findViewById(R.id.vHomeBarcodeFab).performClick();
        assertEquals(TordeNorAuthGatewayActivity.class.getName(), next(signedOut));

        LaunchTest.signIn("seed-token-nocard");
        HomeActivity noCard = home();
        // noCardMode is set asynchronously after the activity starts, so the test waits for it
        // before checking that the second bottom item is disabled.
        waitFor(() -> noCard.noCardMode);
        assertFalse(noCard.bottomNavBar.getMenu().getItem(1).isEnabled());
        noCard.findViewById(R.id.vHomeBarcodeFab).performClick();
        assertEquals(MemberUpgradeActivity.class.getName(), next(noCard));

        // Another member, with no profile cached, as after a logout.
        FacebookAuthService.cachedProfile = null;
        LaunchTest.signIn("seed-token-member");
        HomeActivity member = home();
        // Because the cached profile was cleared first, this wait ends only once the member's
        // profile has been loaded again, so noCardMode is read after that load.
        waitFor(() -> FacebookAuthService.cachedProfile != null);
        assertFalse(member.noCardMode);
        member.findViewById(R.id.vHomeBarcodeFab).performClick();
        assertEquals(ScanActivity.class.getName(), next(member));
    }

    @Test
    public void rewardsTabAsksToSignInOrShowsItsFourPages() throws Exception {
        RewardsFragment signedOut = (RewardsFragment) openTab(home(), R.id.vBottomNavRewards);
        assertEquals(View.VISIBLE, signedOut.notLoginContent.getVisibility());
        assertEquals(View.GONE, signedOut.loginContent.getVisibility());

        LaunchTest.signIn("seed-token-member");
        RewardsFragment member = (RewardsFragment) openTab(home(), R.id.vBottomNavRewards);
        assertEquals(View.VISIBLE, member.loginContent.getVisibility());
        assertEquals(4, member.rewardsTabs.getTabCount());
    }

    @Test
    public void rewardsPagesLeaveWithTheirTab() throws Exception {
        LaunchTest.signIn("seed-token-member");
        HomeActivity home = home();
        RewardsFragment rewards = (RewardsFragment) openTab(home, R.id.vBottomNavRewards);
        // Laying out the pager and idling lets ViewPager2 create its page fragments, so there are
        // pages that could linger before the tab switch.
        rewards.rewardsPager.measure(0, 0);
        rewards.rewardsPager.layout(0, 0, 1080, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        openTab(home, R.id.vBottomNavMyHome);
        // No page (the pager tags them f0, f1...) stays in the activity's own manager.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // String.valueOf turns a null tag into "null", which does not match, so untagged
            // fragments pass.
            assertFalse(String.valueOf(fragment.getTag()).matches("f\\d+"));
        }
    }

    @Test
    public void profileTabShowsTheMemberAndItsGridOpensTheNamedScreens() throws Exception {
        ProfileFragment signedOut = (ProfileFragment) openTab(home(), R.id.vBottomNavProfile);
        assertEquals(View.VISIBLE, signedOut.notLoginContent.getVisibility());
        assertEquals(4, signedOut.menuAdapter.getItemCount());

        LaunchTest.signIn("seed-token-member");
        HomeActivity home = home();
        ProfileFragment profile = (ProfileFragment) openTab(home, R.id.vBottomNavProfile);
        // Waits until the seeded member's name is displayed, showing the profile has loaded,
        // before counting the nine grid items.
        waitFor(() -> profile.usernameText.getText().toString().contains("Aina Rahman"));
        assertEquals(9, profile.menuAdapter.getItemCount());
        tapGridItem(profile, R.string.myProfile_button_myProfile);
        // next() consumes each intent, so after every tap it reads the activity that tap started.
        assertEquals(MyProfileActivity.class.getName(), next(home));
        tapGridItem(profile, R.string.myProfile_button_pointHistory);
        assertEquals(PointHistoryActivity.class.getName(), next(home));
        tapGridItem(profile, R.string.myProfile_button_transactionHistory);
        // Transaction history opens inside the navigation graph rather than as an activity, so the
        // check is the controller's current destination.
        assertEquals(R.id.vTransactionHistory, NavHostFragment.findNavController(profile).getCurrentDestination().getId());
    }

    @Test
    public void logoutAfterConfirmSignsOutAndAnEndedSessionCountsAsDone() throws Exception {
        // A fresh session of the seeded member (logging out ends it on the shared stand-in), then one the server has ended.
        String fresh = login.verification.ServiceLocator.getInstance().repository.client.loginWithEmail(new account.LoginRequest(
                new account.LoginRequest.XilnexCredentials("member@tordenor.com", "Passw0rd!"))).blockingGet().getToken();
        LaunchTest.signIn(fresh);
        PointHistoryFragment history = PointHistoryTest.open();
        // Loading this member's point history first leaves it cached, which the check at the end
        // relies on.
        waitFor(() -> !history.adapter.flatItems.isEmpty());
        // Each pass logs out one session, the fresh one and then one the server treats as ended,
        // and both must finish signed out.
        for (String token : new String[] {fresh, "seed-token-expired"}) {
            LaunchTest.signIn(token);
            ProfileFragment profile = (ProfileFragment) openTab(home(), R.id.vBottomNavProfile);
            tapGridItem(profile, R.string.myProfile_button_logout);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> EventBus.getInstance().session == null);
            // After logout the grid drops back to the four signed-out items and the sign-in
            // content shows.
            assertEquals(4, profile.menuAdapter.getItemCount());
            assertTrue(profile.notLoginContent.getVisibility() == View.VISIBLE);
        }
        // The next member's point history is its own, not the history cached for the member who logged out.
        EventBus.getInstance().post(new SessionEvent(null, "seed-token-nocard", "1005", "Nur", true, null, null));
        PointHistoryFragment next = PointHistoryTest.open();
        waitFor(() -> !next.adapter.flatItems.isEmpty());
        // With a zero delta the check fails only on an entry of exactly 400 points.
        for (PointHistory.Entry entry : next.adapter.flatItems) assertNotEquals(400, entry.points, 0);
    }

    @Test
    public void myProfileShowsTheMembersDetails() throws Exception {
        LaunchTest.signIn("seed-token-member");
        MyProfileActivity screen = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // The profile content turns visible once the details load, so the fields are read only
        // after that.
        waitFor(() -> screen.profileContent.getVisibility() == View.VISIBLE);
        assertEquals("Aina", screen.firstNameInput.getText().toString());
        assertEquals("member@tordenor.com", screen.emailInput.getText().toString());
        assertEquals("60123456789", screen.phoneInput.getText().toString());
    }
}
