/*
 * Hosts SalesHistoryDetailFragment for the sale whose id arrives as the EXTRA_SALES_ID intent
 * extra and passes that id to it as the ARG_SALES_ID argument. A missing bundle or an empty id
 * closes the activity before any UI setup; otherwise it sets up the loyalty app bar with Up
 * navigation.
 */
package com.obtevia.loyalty2.sales.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.loyalty.ui.BaseLoyaltyActivity;
import loyalty.sales.ui.SalesHistoryDetailFragment;
import my.com.tordenor.R;

public class SalesHistoryDetailTableActivity extends BaseLoyaltyActivity  {

    public String salesId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_sales_activity_sales_detail_table);

        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            finish();
        } else {
            this.salesId = bundle.getString("EXTRA_SALES_ID");
        }

        // This check also covers the null-bundle branch above, where finish() alone would not stop
        // onCreate, because salesId is still null there.
        if (this.salesId == null || this.salesId.isEmpty()) {
            finish();
            return;
        }

        setupLoyaltyAppBar();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // A new fragment is added on first create only; after recreation the restored one is kept.
        // The add targets R.id.vFrame with no tag.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        Fragment fragment = new SalesHistoryDetailFragment();
        Bundle arguments = new Bundle();
        // The fragment gets the id under ARG_SALES_ID, a different key from the intent extra.
        arguments.putString("ARG_SALES_ID", this.salesId);
        fragment.setArguments(arguments);
        transaction.add(R.id.vFrame, fragment, null);
        // commit() schedules the transaction, so the fragment is attached after onCreate returns,
        // not during this call.
        transaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // As in the non-table screen, Up simply finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
