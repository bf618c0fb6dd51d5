/*
 * Hosts the rewards home screen. It sets up the loyalty app bar with an up arrow, then copies
 * three intent extras (tab order and the campaign and catalogue listing configs) into the
 * arguments of a new RewardHomeFragment placed in vFrame. The home button acts as back.
 */
package com.obtevia.loyalty2.rewards.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.reward.ui.RewardHomeFragment;

import my.com.tordenor.R;

import app.reward.data.CampaignConfig;
import rewarddata.CatalogueConfig;

public class RewardHomeActivity extends BaseLoyaltyActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_reward_activity_home);
        setupLoyaltyAppBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The extras are copied as they are; one the caller left out comes back null and is passed
        // to the fragment as null.
        RewardHomeFragment.RewardTab[] contentOrder = (RewardHomeFragment.RewardTab[]) getIntent().getSerializableExtra("_ctodr");

        CampaignConfig campaignConfig = getIntent().getParcelableExtra("EXTRA_REWARD_CAMPAIGN_LISTING_CONFIG");

        CatalogueConfig catalogueConfig = getIntent().getParcelableExtra("EXTRA_REWARD_CATALOGUE_LISTING_CONFIG");

        Fragment fragment = new RewardHomeFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_CONTENT_ORDER", contentOrder);
        args.putParcelable("ARG_REWARD_CAMPAIGN_LISTING_CONFIG", campaignConfig);
        args.putParcelable("ARG_REWARD_CATALOGUE_LISTING_CONFIG", catalogueConfig);
        fragment.setArguments(args);

        // Add the fragment to the screen.
        ft.replace(R.id.vFrame, fragment, null);
        ft.commit();
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
}
