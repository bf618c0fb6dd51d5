package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import my.com.tordenor.R;
import my.com.tordenor.activity.MemberScannerActivity;
import my.com.tordenor.activity.MemberUpgradeActivity;

import z9.q_2;

/**
 * Returns the first readable scan to the calling screen and closes the scanner.
 */
public final class MemberScanListener implements eb.a_2 {

    public final MemberScannerActivity activity;

    public MemberScanListener(MemberScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(eb.b_2 result) {
        // ignore scans that arrive within a second of the previous one
        if  ((System.currentTimeMillis() - activity.lastScanTime) < 1000) {
            return;
        }
        // Only scans that pass the check move the timestamp, so a steady stream still lets one
        // scan through per second.
        activity.lastScanTime = System.currentTimeMillis();

        // Without readable text the scanner stays open and only shows a message.
        if (result.a.a == null) {
            Toast.makeText(activity, activity.getString(R.string.memberUpgrade_desc_unableToReadBarcode), Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent upgradeIntent = new Intent(activity, MemberUpgradeActivity.class);
            // The caller reads the trimmed text from the "__msr" extra.
            upgradeIntent.putExtra("__msr", result.a.a.trim());
            activity.setResult(Activity.RESULT_OK, upgradeIntent);
            activity.finish();
        }
    }

    /**
     * Result points are not used.
     */
    @Override
    public final void b(List<q_2> resultPoints) {

    }
}
