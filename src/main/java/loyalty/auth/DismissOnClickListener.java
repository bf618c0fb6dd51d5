/*
 * Dialog button handler that dismisses the dialog, whatever button index arrives.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
