/*
 * Dialog button handler for the splash screen that calls subscribe on the shared
 * SubscriptionManager instance, passing the activity's tracker, whichever button was clicked.
 */
package app.ui.listener;

import android.content.DialogInterface;

import app.subscription.SubscriptionManager;

import my.com.tordenor.activity.SplashActivity;

public final class SplashContinueListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public SplashContinueListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SubscriptionManager.getInstance().subscribe(activity.tracker);
    }
}
