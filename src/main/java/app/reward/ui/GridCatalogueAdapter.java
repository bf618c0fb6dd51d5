/*
 * Catalogue adapter whose rows all use the grid item layout.
 */
package app.reward.ui;

import reward.campaign.ui.RewardCatalogueAdapter;
import my.com.tordenor.R;
import rewarddata.CatalogueConfig;

public final class GridCatalogueAdapter extends RewardCatalogueAdapter {
    public GridCatalogueAdapter(CatalogueConfig configuration) {
        super(configuration);
    }

    @Override
    public final int getItemViewType(int position) {
        // The layout id serves as the single view type for every position.
        return R.layout.loyalty_reward_catalogue_grid_item;
    }
}
