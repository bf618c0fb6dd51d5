/*
 * Dialog button handler that finishes the splash activity, ignoring which dialog or button
 * triggered it.
 */
package app.ui.listener;

import android.content.DialogInterface;

import my.com.tordenor.activity.SplashActivity;

public final class SplashExitListener implements DialogInterface.OnClickListener {

    public final SplashActivity activity;

    public SplashExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
