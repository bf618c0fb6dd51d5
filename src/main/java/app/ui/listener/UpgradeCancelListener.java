/*
 * Dialog button handler that finishes the member upgrade activity, ignoring the dialog and the
 * clicked button index.
 */
package app.ui.listener;

import android.content.DialogInterface;

import my.com.tordenor.activity.MemberUpgradeActivity;

public final class UpgradeCancelListener implements DialogInterface.OnClickListener {

    public final MemberUpgradeActivity activity;

    public UpgradeCancelListener(MemberUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
