/*
 * Catalogue adapter whose rows all use the simplified list item layout.
 */
package app.reward.ui;

import reward.campaign.ui.RewardCatalogueAdapter;
import my.com.tordenor.R;
import rewarddata.CatalogueConfig;

public final class ListCatalogueAdapter extends RewardCatalogueAdapter {
    public ListCatalogueAdapter(CatalogueConfig configuration) {
        super(configuration);
    }
    @Override
    public final int getItemViewType(int position) {
        // The layout id is returned as the view type for every position, so all rows share it.
        return R.layout.loyalty_reward_catalogue_list_simplified_item;
    }
}
