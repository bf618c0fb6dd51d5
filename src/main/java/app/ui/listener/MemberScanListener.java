/*
 * Barcode callback for the member scanner screen that drops results arriving less than a second
 * apart, using a timestamp stored on the activity. A result without text shows a short toast.
 * Otherwise the trimmed text goes back to the caller under the "__msr" extra with RESULT_OK, and
 * the scanner finishes.
 */
package app.ui.listener;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import java.util.List;

import my.com.tordenor.R;
import my.com.tordenor.activity.MemberScannerActivity;
import my.com.tordenor.activity.MemberUpgradeActivity;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

public final class MemberScanListener implements BarcodeCallback {

    public final MemberScannerActivity activity;

    public MemberScanListener(MemberScannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void barcodeResult(BarcodeResult result) {
        // ignore scans that arrive within a second of the previous one
        if  ((System.currentTimeMillis() - activity.lastScanTime) < 1000) {
            return;
        }
        // The window restarts before the text check, so an unreadable scan also blocks scans for
        // the next second.
        activity.lastScanTime = System.currentTimeMillis();

        if (result.getText() == null) {
            Toast.makeText(activity, activity.getString(R.string.memberUpgrade_desc_unableToReadBarcode), Toast.LENGTH_SHORT).show();
            return;
        } else {
            Intent upgradeIntent = new Intent(activity, MemberUpgradeActivity.class);
            upgradeIntent.putExtra("__msr", result.getText().trim());
            activity.setResult(Activity.RESULT_OK, upgradeIntent);
            activity.finish();
        }
    }

    /**
     * Candidate points are ignored; only decoded results matter.
     */
    @Override
    public final void possibleResultPoints(List<ResultPoint> resultPoints) {

    }
}
