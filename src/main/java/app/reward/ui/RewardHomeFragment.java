/*
 * Hosts the rewards screen as a set of swipeable tabs whose number, order and kind come from a
 * RewardTab array. onAttach reads that array and the campaign and catalogue configs from the
 * fragment arguments, and fills in a default for each one that is missing. onViewCreated then
 * binds a ViewPager2 to a RewardPagerAdapter and a TabLayout through TabLayoutMediator. The pager
 * adapter and the tab labeller both index contentOrder by position, so it has to be filled in
 * onAttach, before the view exists.
 */
package app.reward.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.analytics2.Analytics;
import catalogue.Campaign;
import app.reward.data.CampaignConfig;
import app.reward.data.CampaignDisplayType;
import app.reward.data.CampaignStatus;
import app.reward.data.CampaignStatusFilter;
import rewarddata.CatalogueConfig;
import my.com.tordenor.R;

public class RewardHomeFragment extends Fragment {

    /**
     * Position i of this array decides both the page fragment and the tab label at i, and its
     * length is the page count.
     */
    @Nullable
    public RewardTab[] contentOrder;
    @Nullable
    public CampaignConfig campaignConfig;
    @Nullable
    public CatalogueConfig catalogueConfig;
    public ViewPager2 viewPager;
    public TabLayout tabLayout;

    /**
     * A new constant needs a case both in the label switch below and in
     * RewardPagerAdapter.createFragment; otherwise the default branch of that switch throws
     * IllegalStateException.
     */
    public enum RewardTab {
        CAMPAIGN,
        REWARD,
        REWARD_ACTIVE,
        REWARD_INACTIVE,
        REWARD_REDEEMED,
        CATALOGUE,
        CAMPAIGN_CATALOGUE
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Bundle r = getArguments();
        if (r != null) {
            // Expected under ARG_CONTENT_ORDER as a serialized RewardTab array; a missing key
            // leaves it null, and the default below applies.
            contentOrder = (RewardTab[]) r.getSerializable("ARG_CONTENT_ORDER");

            campaignConfig = r.getParcelable("ARG_REWARD_CAMPAIGN_LISTING_CONFIG");
            catalogueConfig = r.getParcelable("ARG_REWARD_CATALOGUE_LISTING_CONFIG");
        }

        if (contentOrder == null) {
            // The default is four tabs: campaign, active rewards, inactive rewards and catalogue.
            contentOrder = new RewardTab[] {
                RewardTab.CAMPAIGN, RewardTab.REWARD_ACTIVE,
                RewardTab.REWARD_INACTIVE, RewardTab.CATALOGUE};
        }
        // Each config gets its default independently, so the arguments may supply any subset of
        // them.
        if (campaignConfig == null) {
            campaignConfig = new CampaignConfig(
                1f,
                true,
                CampaignDisplayType.DEFAULT_1,
                CampaignStatusFilter.JOINED,
                Campaign.CampaignStampType.STAMPS,
                CampaignStatus.PROCESSING);
        }
        if (catalogueConfig == null) {
            catalogueConfig = new CatalogueConfig(
                CatalogueConfig.LayoutOrientation.VERTICAL,
                CatalogueConfig.LayoutMode.LIST,
                CatalogueConfig.IndicatorStyle.POINT,
                null,
                true,
                true,
                1f);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_reward_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewPager = view.findViewById(R.id.vRewardPager);
        tabLayout = view.findViewById(R.id.vRewardTabLayout);
        // If the layout lacks either view, neither the pager nor the tabs are set up.
        if (viewPager == null || tabLayout == null) {
            return;
        }
        viewPager.registerOnPageChangeCallback(new RewardPageChangeCallback());
        // Keeps one page alive on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0, true);
        // Swiping between tabs is on unless the remote flag turns it off; tapping a tab still
        // switches pages through the mediator.
        viewPager.setUserInputEnabled(
            Analytics.get(":loyalty:reward:rewardHomeSwipeToNextTab-enabled", Boolean.TRUE).booleanValue());

        // The same fragment is passed twice: once as the source of contentOrder and the configs,
        // and once as the owner of the child fragment manager and lifecycle.
        final RewardPagerAdapter pagerAdapter = new RewardPagerAdapter(this, this);
        viewPager.setAdapter(pagerAdapter);

        final TabLayoutMediator mediator =
            new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
                @Override
                public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                    switch (contentOrder[position]) {
                        case REWARD:
                            tab.setText(getString(R.string.loyalty_reward_tab_label));
                            break;

                        case REWARD_ACTIVE:
                            tab.setText(getString(R.string.loyalty_reward_tab_active_label));
                            break;

                        case REWARD_INACTIVE:
                            tab.setText(getString(R.string.loyalty_reward_tab_inactive_label));
                            break;

                        case REWARD_REDEEMED:
                            tab.setText(getString(R.string.loyalty_reward_tab_redeemed_label));
                            break;

                        case CATALOGUE:
                            tab.setText(getString(R.string.loyalty_reward_tab_catalogue_label));
                            break;

                        case CAMPAIGN:
                            tab.setText(getString(R.string.loyalty_reward_tab_campaign_label));
                            break;

                        case CAMPAIGN_CATALOGUE:
                            tab.setText(getString(R.string.loyalty_reward_tab_campaign_catalogue_label));
                            break;

                        default:
                            throw new IllegalStateException();
                    }
                }
            });

        // Attach only after setAdapter: the mediator creates one tab per adapter item and throws
        // IllegalStateException if the pager has no adapter.
        mediator.attach();
    }
}
