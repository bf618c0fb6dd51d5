/*
 * Hosts the notification screens in one frame. On creation it shows the list fragment; when the
 * list reports a selection through the NotificationItemListener callback, it swaps in a detail
 * fragment for that item, animated and added to the back stack. The app-bar home button calls
 * onBackPressed, so it pops the detail back to the list or otherwise falls through to default back
 * handling.
 */
package com.obtevia.loyalty2.module.notification.presentation.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.loyalty.ui.BaseLoyaltyActivity;
import my.com.tordenor.R;
import callbacks.NotificationItemListener;
import notifications.NotificationItem;
import notification.ui.NotificationDetailFragment;
import notification.ui.NotificationListFragment;

public class NotificationActivity extends BaseLoyaltyActivity implements NotificationItemListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_notification_activity_notification);

        setupLoyaltyAppBar();

        // The action bar can be absent if setup did not install one; the null check avoids a crash
        // and simply leaves out the up arrow.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // reading the static field initializes the list fragment class
        int listFragmentFlag = NotificationListFragment.defaultState;
        Bundle arguments = new Bundle();
        // The category key is present but holds null, so the list fragment receives no category
        // value.
        arguments.putString("ARG_NOTIFICATION_CATEGORY", null);
        Fragment fragment = new NotificationListFragment();
        fragment.setArguments(arguments);
        // The container id comes from the layout set above, which must already be inflated when
        // the transaction runs.
        fragmentTransaction.replace(R.id.vFrameNotification, fragment, null);
        // The first list is not added to the back stack, so back from the list is not spent on
        // removing it.
        fragmentTransaction.commit();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here; every other item goes to the superclass.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNotificationDetailSelected(NotificationItem notificationItem) {
        // The selected item travels as a Parcelable argument, so it must be parcelable to reach
        // the detail fragment.
        Fragment fragment = new NotificationDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("ARG_NOTIFICATION", notificationItem);
        fragment.setArguments(arguments);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Animations apply to the operations added after this call: slide in from the right and
        // out to the left on show, and the reverse pair when the back stack pops.
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrameNotification, fragment, null);
        // Putting the detail on the back stack lets back or home return to the list.
        transaction.addToBackStack("notification_default_stack");
        transaction.commit();
    }
}
