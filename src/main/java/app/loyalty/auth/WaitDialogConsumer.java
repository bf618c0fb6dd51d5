/*
 * A subscribe-time callback for checking a code. It treats the presenter's listener as
 * PhoneChallengeFragment and, while one is attached, shows a wait dialog on it.
 */
package app.loyalty.auth;

import android.app.ProgressDialog;
import io.reactivex.functions.Consumer;
import loyalty.auth.PhoneChallengeFragment;
import my.com.tordenor.R;

/** Shows the "please wait" dialog while the code is checked. */
public final class WaitDialogConsumer implements Consumer<Object> {
    public final AuthFlowPresenter presenter;

    public WaitDialogConsumer(AuthFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object disposable) {
        PhoneChallengeFragment fragment = (PhoneChallengeFragment) presenter.listener;
        if (fragment != null) {
            // On first use, ProgressDialog.show builds an indeterminate dialog that cannot be
            // cancelled and displays it at once. Later uses show the same instance again.
            if (fragment.progressDialog == null) {
                fragment.progressDialog = ProgressDialog.show(fragment.requireActivity(), null, fragment.getString(R.string.general_pleaseWait), true, false);
            } else {
                fragment.progressDialog.show();
            }
        }
    }
}
