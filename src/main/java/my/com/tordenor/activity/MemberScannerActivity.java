/*
 * Opens a camera screen that decodes member barcodes. onCreate asks for the camera permission if
 * needed, switches the scanner to continuous focus and starts continuous decoding into
 * MemberScanListener. The scanner view follows the activity lifecycle: it resumes in onResume,
 * pauses in onPause, and in onDestroy waits until it has fully stopped.
 */
package my.com.tordenor.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;

import my.com.tordenor.R;

import app.ui.listener.MemberScanListener;

/**
 * Camera screen that decodes member barcodes continuously and passes each result to
 * MemberScanListener.
 */
public class MemberScannerActivity extends AppCompatActivity {

    public DecoratedBarcodeView scannerView;
    public long lastScanTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_scanner);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Request for the camera permission
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                // The explanatory toast appears only when the system says a rationale is due, and
                // the request is made either way.
                Toast.makeText(this, getString(R.string.memberUpgrade_desc_permissionAccessCamera), Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 201);
        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        }

        scannerView = findViewById(R.id.vScannerView);
        CameraSettings cameraSettings = scannerView.getBarcodeView().getCameraSettings();
        // The settings are read, changed and written back, because changing the returned object
        // alone is not applied to the view.
        cameraSettings.setFocusMode(CameraSettings.FocusMode.CONTINUOUS);
        scannerView.getBarcodeView().setCameraSettings(cameraSettings);
        // Clears the scanner's default status text.
        scannerView.setStatusText("");
        // Decode continuously and forward results to the scan callback
        MemberScanListener callback = new MemberScanListener(this);
        scannerView.decodeContinuous(callback);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar Up button behaves like Back.
            this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resuming and pausing with the activity keeps the camera open only while the screen is in
        // the foreground.
        scannerView.resume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        scannerView.pause();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // pauseAndWait blocks until the camera has stopped before the activity is torn down.
        scannerView.pauseAndWait();
    }

}
