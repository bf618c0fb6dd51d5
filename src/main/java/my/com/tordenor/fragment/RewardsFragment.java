/*
 * Hosts the rewards section as a tab bar over a swipeable pager of four reward lists, and shows a
 * login prompt instead when there is no session. onViewCreated builds the four page fragments, the
 * campaign listing's configuration and the tab titles; onSessionEvent and onResume then switch
 * between the logged-in and logged-out containers using the same rule.
 */
package my.com.tordenor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.loyalty.ui2.ActiveRewardFragment;
import app.loyalty.ui2.ExpiredRewardFragment;
import app.loyalty.ui2.RewardCatalogueFragment;
import app.reward.ui.RewardCampaignListingFragment;

import events.SessionEvent;

import adapter.RewardsPagerAdapter;

import java.util.ArrayList;

import catalogue.Campaign;
import app.reward.data.CampaignConfig;
import app.reward.data.CampaignDisplayType;
import app.reward.data.CampaignStatus;
import app.reward.data.CampaignStatusFilter;

import my.com.tordenor.R;

public class RewardsFragment extends BaseLoyaltyFragment {

    public TabLayout rewardsTabs;
    public ViewPager2 rewardsPager;
    public CoordinatorLayout loginContent;
    public RelativeLayout notLoginContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rewards, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        loginContent = view.findViewById(R.id.vRewardPageContentLogin);
        notLoginContent = view.findViewById(R.id.vRewardPageContentNotLogin);
        // The login button is optional in this layout; when it exists, a tap calls
        // Analytics.noOpListener.onInit with the context.
        MaterialButton mb = view.findViewById(R.id.vLoginButton);
        if (mb != null) {
            mb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.noOpListener.onInit(requireContext());
                }
            });
        }
        TextView desc = view.findViewById(R.id.vLoginDesc);
        if (desc != null) {
            desc.setText(R.string.rewards_requestLogin_desc_login);
        }

        rewardsTabs = view.findViewById(R.id.vRewardsTabLayout);
        rewardsPager = view.findViewById(R.id.vRewardsViewPager);

        final ArrayList<Fragment> fragmentList;
        fragmentList = new ArrayList<>();

        // The order in which pages are added fixes their tab positions, and onConfigureTab labels
        // positions 0 to 3 in this same order.
        Fragment reward1 = new RewardCatalogueFragment();
        Fragment reward2 = new ActiveRewardFragment();
        // Configuration for the third page, a campaign listing limited to joined, stamp-type
        // campaigns in processing status.
        CampaignConfig config = new CampaignConfig(
                1.0F,
                true,
                CampaignDisplayType.DEFAULT_1,
                CampaignStatusFilter.JOINED,
                Campaign.CampaignStampType.STAMPS,
                CampaignStatus.PROCESSING);
        Fragment regard3 = new RewardCampaignListingFragment();
        Bundle b = new Bundle();
        // The listing fragment gets its configuration through its arguments bundle under this key.
        b.putParcelable("ARG_CAMPAIGN_LISTING_CONFIGURATION", config);
        regard3.setArguments(b);
        Fragment reward4 = new ExpiredRewardFragment();

        fragmentList.add(reward1);
        fragmentList.add(reward2);
        fragmentList.add(regard3);
        fragmentList.add(reward4);

        RewardsPagerAdapter adapter;
        // The adapter gets this fragment, so its page fragments belong to this tab and go with it.
        adapter = new RewardsPagerAdapter(this, fragmentList);
        // Pager and tabs are wired only when both are found; otherwise no adapter is set and no
        // tabs appear.
        if (rewardsPager != null && rewardsTabs != null) {
            rewardsPager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive, so neighbouring tabs stay
            // loaded.
            rewardsPager.setOffscreenPageLimit(1);
            rewardsPager.setCurrentItem(0, true);
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(rewardsTabs, rewardsPager,
                    new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(TabLayout.Tab tab, int position) {
                            if (position == 0) {
                                tab.setText(getString(R.string.rewards_tab_label_rewardCatalogue));
                            } else if (position == 1) {
                                tab.setText(getString(R.string.rewards_tab_label_activeRewards));
                            } else if (position == 2) {
                                tab.setText(getString(R.string.rewards_tab_label_stampsRewards));
                            } else if (position == 3) {
                                tab.setText(getString(R.string.rewards_tab_label_pastRewards));
                            }
                        }
                    });
            // Attach runs after setAdapter because TabLayoutMediator needs the pager's adapter to
            // create the tabs.
            tabLayoutMediator.attach();
        }
    }

    @Override
    public void onSessionEvent(SessionEvent session) {
        // A null session means logged out, so only the login prompt is shown.
        if (session == null) {
            if(loginContent != null)
                loginContent.setVisibility(View.GONE);
            if(notLoginContent != null)
                notLoginContent.setVisibility(View.VISIBLE);
        } else {
            if(loginContent != null)
                loginContent.setVisibility(View.VISIBLE);
            if(notLoginContent != null)
                notLoginContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the session rule on resume, using hasLoyaltyState in place of the session, so
        // the right container shows even if the session changed while the fragment was paused.
        if (!hasLoyaltyState()) {
            if(loginContent != null)
                loginContent.setVisibility(View.GONE);
            if(notLoginContent != null)
                notLoginContent.setVisibility(View.VISIBLE);
        } else {
            if(loginContent != null)
                loginContent.setVisibility(View.VISIBLE);
            if(notLoginContent != null)
                notLoginContent.setVisibility(View.GONE);
        }
    }
}
