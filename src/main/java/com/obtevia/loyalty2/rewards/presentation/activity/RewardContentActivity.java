/*
 * Shows one reward's detail through a RewardDetailFragment. The fragment receives the Reward and
 * the ZXing BarcodeFormat from the intent as its arguments. The activity itself only validates the
 * extras, hosts the fragment in vFrame and sets up the app bar with an Up arrow.
 */
package com.obtevia.loyalty2.rewards.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.reward.ui.RewardDetailFragment;

import my.com.tordenor.R;

import rewarddata.Reward;

import com.google.zxing.BarcodeFormat;

public class RewardContentActivity extends BaseLoyaltyActivity {
    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both "__rwd" and "__brc_fmt" are required. A missing key throws IllegalArgumentException
        // instead of finishing with a toast as the catalogue screens do.
        if(getIntent() == null || !(getIntent().hasExtra("__rwd")
                && getIntent().hasExtra("__brc_fmt")))
            throw new IllegalArgumentException("Expected valid nonnull Reward object and Barcode Type");

        Reward rw = (Reward) getIntent().getSerializableExtra("__rwd");
        BarcodeFormat format = (BarcodeFormat) getIntent().getSerializableExtra("__brc_fmt");

        // A key can be present with a null value, so the values themselves are checked too.
        if(rw == null || format == null)
            throw new IllegalArgumentException("Expected valid nonnull Reward object and Barcode Format");

        setContentView(R.layout.loyalty_reward_activity_reward_content);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The same keys, "__rwd" and "__brc_fmt", are reused for the fragment arguments.
        Bundle arguments = new Bundle();
        arguments.putSerializable("__rwd", rw);
        arguments.putSerializable("__brc_fmt", format);
        Fragment fragment = new RewardDetailFragment();
        fragment.setArguments(arguments);
        transaction.replace(
                R.id.vFrame,
                fragment,
                null);
        transaction.commit();

        setupLoyaltyAppBar();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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

}
