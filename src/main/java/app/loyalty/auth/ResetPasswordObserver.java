/*
 * Receives the outcome of a password reset for AuthPresenter and reports it through the
 * presenter's router, cast to PhoneResetPasswordChallengeFragment. Both paths dismiss the
 * fragment's progress dialog if one exists. Completion notifies the fragment's listener and
 * records a success event with the challenge id. Failure shows the error message in a cancelable
 * dialog and records a failure event with the error. Nothing runs when the router is null.
 */
package app.loyalty.auth;

import android.app.Dialog;

import app.analytics2.Analytics;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.observers.DisposableCompletableObserver;
import listeners.PasswordResetListener;
import loyalty.auth.PhoneResetPasswordChallengeFragment;
import views.AuthRouter;

import my.com.tordenor.R;

public final class ResetPasswordObserver extends DisposableCompletableObserver {
	public final AuthPresenter presenter;

	public ResetPasswordObserver(AuthPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onComplete() {
		AuthRouter router = presenter.router;
		if (router != null) {
			PhoneResetPasswordChallengeFragment fragment = (PhoneResetPasswordChallengeFragment) router;
			Dialog progressDialog = fragment.progressDialog;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			PasswordResetListener listener = fragment.listener;
			if (listener != null) {
				listener.onPasswordResetSuccess();
			}
			// The success event is recorded whether or not a listener was notified.
			Analytics.dispatch("loyalty:auth:resetPassword:reset-success", fragment.challengeId);
		}
	}

	@Override
	public final void onError(Throwable e) {
		AuthRouter router = presenter.router;
		if (router != null) {
			PhoneResetPasswordChallengeFragment fragment = (PhoneResetPasswordChallengeFragment) router;
			Dialog progressDialog = fragment.progressDialog;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireActivity(), 0);
			String message = e.getMessage();
			builder.setMessage(message);
			// With a null click listener, the button only closes the dialog.
			builder.setPositiveButton(R.string.general_dismiss, null);
			builder.setCancelable(true);
			builder.show();
			Analytics.dispatch("loyalty:auth:resetPassword:reset-fail", e);
		}
	}
}
