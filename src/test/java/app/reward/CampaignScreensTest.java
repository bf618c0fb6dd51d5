/*
 * Robolectric tests of the rewards campaign screens, each starting signed in: the campaign tab's
 * list, a bar bound by a rule adapter, and the combined campaign and catalogue tab, signed in and
 * signed out.
 */
package app.reward;

import static testing.Wait.waitFor;
import static app.reward.RewardTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.reward.ui.RewardHomeFragment.RewardTab;
import campaigns.CampaignRule;
import events.EventBus;
import my.com.tordenor.R;
import reward.campaign.ui.RuleAdapter;
import reward.campaign.ui.RuleAdapterType1;

@RunWith(RobolectricTestRunner.class)
public class CampaignScreensTest {
    @Before
    public void signIn() {
        RewardTestSupport.signIn();
    }

    @Test
    public void campaignTabListsTheJoinedStampCampaignsInProgressWithTheirRules() {
        Activity activity = RewardScreensTest.home();
        waitFor(() -> shows(activity.findViewById(R.id.vCampaignList), "Coffee Stamps"));
        // Once the list has loaded, it must show the joined campaign's progress and leave out the
        // two other campaigns.
        assertTrue(shows(activity.findViewById(R.id.vCampaignList), "3 / 10"));
        assertFalse(shows(activity.findViewById(R.id.vCampaignList), "Lunch Stamps"));
        assertFalse(shows(activity.findViewById(R.id.vCampaignList), "Spend and Win"));
    }

    @Test
    public void aRuleBarShowsProgressAboveTheBarsOldMax() {
        Activity activity = RewardScreensTest.home();
        RuleAdapter adapter = new RuleAdapterType1();
        CampaignRule rule = new CampaignRule();
        rule.progress = 120.5;
        rule.target = 500;
        adapter.rules.add(rule);
        // A FrameLayout on the activity serves as the parent, so the holder's view is inflated
        // with a real context.
        RuleAdapter.RuleViewHolder holder = (RuleAdapter.RuleViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals(500, holder.progressBar.getMax());
        // A ProgressBar clamps progress to its max, 100 by default, so 120 survives only if the
        // max of 500 is applied before the progress; the fractional 120.5 ends up as 120.
        assertEquals(120, holder.progressBar.getProgress());
    }

    @Test
    public void combinedTabShowsCampaignsAndCatalogueOnceBothHaveLoaded() {
        Activity activity = RewardScreensTest.home(RewardTab.CAMPAIGN_CATALOGUE);
        waitFor(() -> shows(activity.findViewById(R.id.vCampaignCatalogueList), "Free Coffee"));
        // Waiting on the catalogue's item and then checking for the campaign means both must be in
        // the one list view.
        assertTrue(shows(activity.findViewById(R.id.vCampaignCatalogueList), "Coffee Stamps"));
    }

    @Test
    public void combinedTabSignedOutOffersSignIn() {
        // Clearing the session undoes the sign-in from @Before, so the home screen opens signed
        // out.
        EventBus.instance.session = null;
        Activity activity = RewardScreensTest.home(RewardTab.CAMPAIGN_CATALOGUE);
        waitFor(() -> shows(activity.findViewById(R.id.vAlertView), activity.getString(R.string.general_signIn)));
    }
}
