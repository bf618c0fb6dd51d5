/*
 * Shows sales history by placing a new SalesHistoryListFragment in vFrame, under the loyalty app
 * bar with an up arrow.
 */
package com.obtevia.loyalty2.sales.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.loyalty.ui.BaseLoyaltyActivity;

import loyalty.sales.ui.SalesHistoryListFragment;

import my.com.tordenor.R;

public class SalesHistoryActivity extends BaseLoyaltyActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_sales_activity_sales_history);
        setupLoyaltyAppBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Add the fragment to the screen.
        ft.replace(R.id.vFrame, new SalesHistoryListFragment(), null);
        ft.commit();
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Unlike the reward screens, the home button calls finish() directly instead of
            // onBackPressed(), so it closes this activity without going through back handling.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
}
