/*
 * Dialog click listener that calls submitReset on the ResetPasswordFragment it was built with,
 * whichever button was pressed.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class RetryDialogListener implements DialogInterface.OnClickListener {
    public final ResetPasswordFragment owner;

    public RetryDialogListener(ResetPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.submitReset();
    }
}
