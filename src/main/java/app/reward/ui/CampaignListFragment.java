package app.reward.ui;

/**
 * The campaigns page of the reward home, under the name that its pager builds it by.
 */
public class CampaignListFragment extends RewardCampaignListingFragment {
}
