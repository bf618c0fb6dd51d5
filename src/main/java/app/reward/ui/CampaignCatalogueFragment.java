package app.reward.ui;

/**
 * The combined campaigns and catalogue page of the reward home, under the name that its pager
 * builds it by.
 */
public class CampaignCatalogueFragment extends RewardCatalogueListingFragment {
}
