package com.obtevia.loyalty2.point.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.pointhistory.PointHistoryFragment;

import my.com.tordenor.R;

/**
 * Hosts a PointHistoryFragment in vFrame under the loyalty app bar; the home button acts as back.
 */
public class PointHistoryActivity extends BaseLoyaltyActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loyalty_point_activity_point_history);

        setupLoyaltyAppBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().o(true);
            getSupportActionBar().q();
        }

        // This runs on every creation, so after a configuration change a new fragment is committed
        // again on top of any the manager restored.
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.g(R.id.vFrame, new PointHistoryFragment(), null);
        transaction.d();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here; every other item falls through to the
        // superclass.
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        else {
            onBackPressed();
            return true;
        }
    }
}
