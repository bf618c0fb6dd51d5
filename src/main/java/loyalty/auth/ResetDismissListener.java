/*
 * Forwards a dialog's dismissal to the owning reset-password fragment's listener, and does nothing
 * when that fragment has no listener.
 */
package loyalty.auth;

import android.content.DialogInterface;

import navigation.ResetPasswordListener;

public final class ResetDismissListener implements DialogInterface.OnDismissListener {
    public final ResetPasswordFragment owner;

    public ResetDismissListener(ResetPasswordFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The listener is read at dismiss time, so one set or cleared after construction is
        // honoured.
        ResetPasswordListener listener = owner.listener;
        if (listener != null) {
            listener.onResetPasswordDismissed();
        }
    }
}
