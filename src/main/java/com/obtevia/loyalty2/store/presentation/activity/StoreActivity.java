/*
 * Hosts a StoreMapFragment in R.id.vFrame, handing it a vertical orientation, a list layout and a
 * null tag filter through its arguments bundle, and closes the screen when the app bar's up button
 * is pressed.
 */
package com.obtevia.loyalty2.store.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.store3.StoreMapFragment;
import app.loyalty.store.LayoutMode;
import app.loyalty.store.Orientation;

import my.com.tordenor.R;

public class StoreActivity extends BaseLoyaltyActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loyalty_store_activity);
        setupLoyaltyAppBar();

        // The up arrow is shown only when an action bar exists; pressing it arrives in
        // onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Orientation orientation = Orientation.VERTICAL;
        LayoutMode layoutMode = LayoutMode.LIST;
        Fragment fragment = new StoreMapFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARG_STORE_TAG_FILTERS", null);
        args.putSerializable("ARG_STORE_ORIENTATION_TYPE", orientation);
        args.putSerializable("ARG_STORE_LAYOUT_TYPE", layoutMode);
        fragment.setArguments(args);
        transaction.replace(R.id.vFrame, fragment, null);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes the activity directly, whereas the other store activities route it through
        // onBackPressed and pop their fragment back stack first.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
