/*
 * Shows one store's detail in a StoreDetailFragment2, taking the store id from the launching
 * intent. Both back and up pop the fragment back stack before leaving the screen.
 */
package com.obtevia.loyalty2.store.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.store3.StoreDetailFragment2;

import my.com.tordenor.R;

public class StoreDetailWithMapActivity extends BaseLoyaltyActivity {

    public static final int DEFAULT_POSITION = 0;

    @Override
    public final void onBackPressed() {
        // With no back stack entries the default back handling runs; otherwise only the top
        // fragment is popped and the activity stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_store_activity_store_detail);
        setupLoyaltyAppBar();

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A missing ARG_STORE_ID gives 0. StoreListingFragment.onStoreSelected sends the id under
        // this key, and the fragment receives it under __sid.
        long storeId = getIntent().getLongExtra("ARG_STORE_ID", 0L);
        Fragment fragment = new StoreDetailFragment2();
        Bundle args = new Bundle();
        args.putLong("__sid", storeId);
        fragment.setArguments(args);
        transaction.replace(R.id.vFrame, fragment, null);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Routing up through onBackPressed makes it pop fragments first, the same as the back
            // button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
