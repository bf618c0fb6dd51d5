/*
 * Hosts the reward catalogue detail screen. launch() packs a CatalogueItem into the intent, and
 * onCreate checks the extras and reads the item and ID back out. It then hands both to a
 * RewardCatalogueContentFragment placed in vFrame, and the activity finishes itself when its
 * CloseListener callback is invoked.
 */
package com.obtevia.loyalty2.rewards.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.reward.ui.RewardCatalogueContentFragment;

import my.com.tordenor.R;

import app.listener.CloseListener;

import catalogue.CatalogueItem;

public class RewardCatalogueContentActivity extends BaseLoyaltyActivity implements CloseListener {
    /**
     * Always stores "__ctg_id" as well, with a null value. As a result, the key-presence check in
     * onCreate passes for any intent built here, even when catalogueItem is null.
     */
    public static void launch(Context context, CatalogueItem catalogueItem) {
        Intent intent = new Intent(context, RewardCatalogueContentActivity.class);
        intent.putExtra("__ctg", catalogueItem);
        intent.putExtra("__ctg_id", (String) null);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the presence of a key is tested, and either key is enough. An intent with neither
        // shows a short toast and finishes before any layout is set.
        if (getIntent() == null || !(getIntent().hasExtra("__ctg") || getIntent().hasExtra("__ctg_id"))) {
            Toast.makeText(this, "Rewards content unavailable", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.loyalty_reward_activity_catalogue_content);

        setupLoyaltyAppBar();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String catalogueId = (String) getIntent().getSerializableExtra("__ctg_id");
        CatalogueItem catalogueItem = (CatalogueItem) getIntent().getSerializableExtra("__ctg");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle arguments = new Bundle();
        arguments.putSerializable("__ctg", catalogueItem);
        // The ID goes into the fragment arguments under "__ctgId", a different key from the
        // intent's "__ctg_id". Either value may be null at this point.
        arguments.putSerializable("__ctgId", catalogueId);
        Fragment fragment = new RewardCatalogueContentFragment();
        fragment.setArguments(arguments);
        transaction.replace(
                R.id.vFrame, fragment, null);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        else {
            onBackPressed();
            return true;
        }
    }

    @Override
    public final void onClose() {
        finish();
    }
}
