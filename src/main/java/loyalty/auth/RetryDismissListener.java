/*
 * Dialog click listener that only dismisses the dialog, whichever button fired.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class RetryDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
