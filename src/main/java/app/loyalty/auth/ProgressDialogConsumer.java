package app.loyalty.auth;

import android.app.Dialog;
import android.app.ProgressDialog;

import loyalty.auth.PhoneResetPasswordChallengeFragment;
import views.ResetPasswordRouter;

import my.com.tordenor.R;

/**
 * Shows the reset progress dialog on subscribe, creating it once and reusing it on later
 * subscriptions.
 */
public final class ProgressDialogConsumer implements nf.b_2 {
	public final AuthPresenter presenter;

	public ProgressDialogConsumer(AuthPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object o) {
		ResetPasswordRouter router = presenter.router;
		if (router != null) {
			PhoneResetPasswordChallengeFragment fragment = (PhoneResetPasswordChallengeFragment) router;
			Dialog progressDialog = fragment.progressDialog;
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				// The dialog is indeterminate and not cancelable, so only the completion observer
				// can dismiss it.
				fragment.progressDialog = ProgressDialog.show(fragment.a1(), null, fragment.w0(R.string.general_pleaseWait), true, false);
			}
		}
	}
}
