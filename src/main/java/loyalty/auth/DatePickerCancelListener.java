/*
 * Negative-button handler for a date picker dialog: a click only dismisses the dialog passed to
 * its constructor.
 */
package loyalty.auth;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

public final class DatePickerCancelListener implements DialogInterface.OnClickListener {

    public final DatePickerDialog dialog;

    public DatePickerCancelListener(DatePickerDialog datePickerDialog) {
        this.dialog = datePickerDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.dismiss();
    }
}
