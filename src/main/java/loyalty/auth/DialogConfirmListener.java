/*
 * Positive-button handler for a confirmation dialog: a click calls ResendVerificationFragment's
 * static resendVerificationEmail with the fragment given at construction.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class DialogConfirmListener implements DialogInterface.OnClickListener {

    public final ResendVerificationFragment owner;

    public DialogConfirmListener(ResendVerificationFragment resendVerificationFragment) {
        this.owner = resendVerificationFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ResendVerificationFragment.resendVerificationEmail(this.owner);
    }
}
