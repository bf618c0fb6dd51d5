/*
 * Dialog click listener that asks the system for the notification-posting permission on behalf of
 * the given activity.
 */
package permission;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

/**
 * The positive button of the notification-permission rationale: asks the system for the permission.
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public static final int REQUEST_CODE = 1001;
    public final Activity activity;

    public PermissionDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The answer arrives in the activity's permission-result callback under REQUEST_CODE;
        // which button was pressed is not checked.
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE);
    }
}
