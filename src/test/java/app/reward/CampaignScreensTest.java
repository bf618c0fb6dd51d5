package app.reward;

import static testing.Wait.waitFor;
import static app.reward.RewardTestSupport.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reward.ui.RewardHomeFragment.RewardTab;
import events.EventBus;
import my.com.tordenor.R;

@RunWith(RobolectricTestRunner.class)
public class CampaignScreensTest {
    @Before
    public void signIn() {
        RewardTestSupport.signIn();
    }

    @Test
    public void campaignTabListsTheJoinedStampCampaignsInProgressWithTheirRules() {
        Activity activity = RewardScreensTest.home();
        // The list fills asynchronously, so the test waits for the first title; the checks after
        // it run only once.
        waitFor(() -> shows(activity.findViewById(R.id.vCampaignList), "Coffee Stamps"));
        assertTrue(shows(activity.findViewById(R.id.vCampaignList), "3 / 10"));
        // Only the joined stamp campaign in progress belongs here; Lunch Stamps and Spend and Win
        // must be filtered out.
        assertFalse(shows(activity.findViewById(R.id.vCampaignList), "Lunch Stamps"));
        assertFalse(shows(activity.findViewById(R.id.vCampaignList), "Spend and Win"));
    }

    @Test
    public void combinedTabShowsCampaignsAndCatalogueOnceBothHaveLoaded() {
        Activity activity = RewardScreensTest.home(RewardTab.CAMPAIGN_CATALOGUE);
        waitFor(() -> shows(activity.findViewById(R.id.vCampaignCatalogueList), "Free Coffee"));
        // The catalogue item is what is waited for, so the campaign must already be in the same
        // list by then.
        assertTrue(shows(activity.findViewById(R.id.vCampaignCatalogueList), "Coffee Stamps"));
    }

    @Test
    public void combinedTabSignedOutOffersSignIn() {
        // Clearing the session set in @Before makes the tab offer sign-in instead of loading.
        EventBus.instance.session = null;
        Activity activity = RewardScreensTest.home(RewardTab.CAMPAIGN_CATALOGUE);
        waitFor(() -> shows(activity.findViewById(R.id.vAlertView), activity.getString(R.string.general_signIn)));
    }
}
