/*
 * Shows a please-wait dialog on the presenter's reset-password fragment when a request starts. It
 * reuses the fragment's existing dialog, or else creates one and stores it on the fragment so
 * ResetPasswordObserver can dismiss it.
 */
package app.loyalty.auth;

import android.app.Dialog;
import android.app.ProgressDialog;

import loyalty.auth.PhoneResetPasswordChallengeFragment;
import views.AuthRouter;

import my.com.tordenor.R;

public final class ProgressDialogConsumer implements io.reactivex.functions.Consumer<Object> {
	public final AuthPresenter presenter;

	public ProgressDialogConsumer(AuthPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object o) {
		AuthRouter router = presenter.router;
		if (router != null) {
			PhoneResetPasswordChallengeFragment fragment = (PhoneResetPasswordChallengeFragment) router;
			Dialog progressDialog = fragment.progressDialog;
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				// No title, indeterminate, and not cancelable, so the user cannot close the dialog
				// while the request runs.
				fragment.progressDialog = ProgressDialog.show(fragment.requireActivity(), null, fragment.getString(R.string.general_pleaseWait), true, false);
			}
		}
	}
}
