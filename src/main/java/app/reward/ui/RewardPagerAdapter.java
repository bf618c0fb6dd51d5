/*
 * Supplies the home screen's pages. The fragment for each position is chosen from the home
 * fragment's contentOrder, and the campaign and catalogue pages receive their configs from it as
 * arguments.
 */
package app.reward.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class RewardPagerAdapter extends FragmentStateAdapter {

    /**
     * Read on every call, so the adapter sees whatever order and configs the home fragment holds
     * at that moment.
     */
    private final RewardHomeFragment home;

    public RewardPagerAdapter(@NonNull RewardHomeFragment home,
        @NonNull Fragment fragment) {
        // The pages are children of the given fragment and follow its lifecycle.
        super(fragment.getChildFragmentManager(), fragment.getLifecycle());
        this.home = home;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (home.contentOrder[position]) {
            case REWARD_INACTIVE:
                return new InactiveRewardListFragment();

            case REWARD_REDEEMED:
                // The redeemed tab uses the page that filters on REDEEMED and hides the redemption
                // card.
                return new ActiveRewardListFragment();

            case REWARD_ACTIVE:
                return new RewardTabFragment();

            case REWARD:
                return new RewardListFragment();

            case CATALOGUE:
                return RewardCatalogueFragment.newInstance(home.catalogueConfig);

            case CAMPAIGN: {
                Fragment fragment = new CampaignListFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("ARG_CAMPAIGN_LISTING_CONFIGURATION", home.campaignConfig);
                fragment.setArguments(bundle);
                return fragment;
            }

            case CAMPAIGN_CATALOGUE: {
                Fragment fragment = new CampaignCatalogueFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("arcam", home.campaignConfig);
                bundle.putParcelable("arcat", home.catalogueConfig);
                fragment.setArguments(bundle);
                return fragment;
            }

            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public int getItemCount() {
        // The page count equals the length of the tab array, which onAttach always sets to a
        // non-null value.
        return home.contentOrder.length;
    }
}
