/*
 * Hosts a standalone StoreListingFragment in R.id.vFrame, forwarding the tag list it was launched
 * with and fixing a vertical list layout. Back and up pop fragment back stack entries before
 * closing the activity.
 */
package com.obtevia.loyalty2.store.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.loyalty.store.Badge;
import app.loyalty.store.LayoutMode;
import app.loyalty.store.Orientation;

import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.ArrayList;

import my.com.tordenor.R;

public class StoreListingActivity extends BaseLoyaltyActivity {

    @Override
    public final void onBackPressed() {
        // Back closes the activity only when the fragment back stack is empty; otherwise it pops
        // one entry.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loyalty_store_activity_store_listing);
        setupLoyaltyAppBar();

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The __stag extra may be absent, which gives null; StoreListingFragment.onCreate replaces
        // a null list with an empty one.
        ArrayList<Badge> storeTagFilters = (ArrayList<Badge>) getIntent()
                .getSerializableExtra("__stag");
        Orientation orientation = Orientation.VERTICAL;
        LayoutMode layoutMode = LayoutMode.LIST;

        // Passing false as builtInFragment makes the fragment request location permission, show
        // its GPS and permission dialogs and centre its alert and loading views.
        Fragment fragment = StoreListingFragment.newInstance(storeTagFilters, orientation, layoutMode, false);
        transaction.replace(R.id.vFrame, fragment, null);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
