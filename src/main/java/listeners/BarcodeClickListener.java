package listeners;

import android.app.Dialog;
import android.view.View;

/**
 * Opens the full-size barcode dialog when the reward's barcode is tapped.
 */
public final class BarcodeClickListener implements View.OnClickListener {
    private final Dialog dialog;

    public BarcodeClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Shows the same dialog on every tap.
        dialog.show();
    }
}
