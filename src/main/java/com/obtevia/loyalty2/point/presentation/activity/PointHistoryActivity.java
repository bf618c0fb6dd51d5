/*
 * Shows the point history screen. It sets a layout with an app bar, turns on the Up arrow, and
 * places a new PointHistoryFragment into the vFrame container, which presents the history itself.
 */
package com.obtevia.loyalty2.point.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.pointhistory.PointHistoryFragment;

import my.com.tordenor.R;

public class PointHistoryActivity extends BaseLoyaltyActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loyalty_point_activity_point_history);

        setupLoyaltyAppBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in vFrame. Nothing is added to the back stack, so
        // Back leaves the activity.
        transaction.replace(R.id.vFrame, new PointHistoryFragment(), null);
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow (android.R.id.home) acts like Back and returns true to consume the event;
        // every other item goes to the base class.
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        else {
            onBackPressed();
            return true;
        }
    }
}
