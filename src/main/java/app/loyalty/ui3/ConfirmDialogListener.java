/*
 * Dialog click handler that calls submitPayment on the given top-up fragment, whichever dialog
 * button was pressed.
 */
package app.loyalty.ui3;

import android.content.DialogInterface;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
    public final TopUpCreditFragment page;

    public ConfirmDialogListener(final TopUpCreditFragment page) {
        this.page = page;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
            page.submitPayment();
    }
}
