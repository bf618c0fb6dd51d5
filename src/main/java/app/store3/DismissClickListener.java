/*
 * Dialog button handler that does nothing but close the dialog it was pressed in.
 */
package app.store3;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
