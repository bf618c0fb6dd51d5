/*
 * A subscribe-time callback for a code request. It ignores its argument and, while
 * OtpLoginFragment is still reachable through AuthSubscriptionHolder, shows a wait dialog that
 * cannot be cancelled.
 */
package app.loyalty.auth;

import android.app.ProgressDialog;
import io.reactivex.functions.Consumer;
import loyalty.auth.OtpLoginFragment;
import my.com.tordenor.R;

/** Shows the "please wait" dialog while a code is being requested. */
public final class PleaseWaitConsumer implements Consumer<Object> {
    public final AuthSubscriptionHolder owner;

    public PleaseWaitConsumer(AuthSubscriptionHolder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object disposable) {
        OtpLoginFragment fragment = owner.fragment();
        if (fragment != null) {
            // The dialog is built only once and then reused, so repeated requests show the same
            // instance.
            if (fragment.progressDialog == null) {
                fragment.progressDialog = new ProgressDialog(fragment.requireContext());
                fragment.progressDialog.setMessage(fragment.getString(R.string.general_pleaseWait));
                fragment.progressDialog.setCancelable(false);
            }
            fragment.progressDialog.show();
        }
    }
}
