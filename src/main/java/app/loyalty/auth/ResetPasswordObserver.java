package app.loyalty.auth;

import android.app.Dialog;

import app.analytics2.Analytics;
import listeners.PasswordResetListener;
import loyalty.auth.PhoneResetPasswordChallengeFragment;
import views.ResetPasswordRouter;

import my.com.tordenor.R;

/**
 * Completion observer for the password reset: dismisses progress, then notifies the listener or
 * shows an error, and logs either outcome.
 */
public final class ResetPasswordObserver extends cg.a_2 {
	public final AuthPresenter presenter;

	public ResetPasswordObserver(AuthPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void a() {
		ResetPasswordRouter router = presenter.router;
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
			// The success event is logged even when no listener is attached.
			Analytics.logEvent("loyalty:auth:resetPassword:reset-success", fragment.eventPayload);
		}
	}

	@Override
	public final void onError(Throwable e) {
		ResetPasswordRouter router = presenter.router;
		if (router != null) {
			PhoneResetPasswordChallengeFragment fragment = (PhoneResetPasswordChallengeFragment) router;
			Dialog progressDialog = fragment.progressDialog;
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			m6.b_2 builder = new m6.b_2(fragment.a1(), 0);
			String message = e.getMessage();
			builder.a_5.f = message;
			builder.h(R.string.general_dismiss, null);
			// Cancelable, unlike the binding error dialogs. The dismiss button has no click
			// listener.
			builder.a_5.m = true;
			builder.d();
			// The failure event is logged only while the router is still set.
			Analytics.logEvent("loyalty:auth:resetPassword:reset-fail", e);
		}
	}
}
