/*
 * Closes the dialog that delivered the click and ignores which button was pressed.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class DismissDialogListenerTwo implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
