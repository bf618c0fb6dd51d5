/*
 * Forwards the outcome of a challenge request to the AuthPresenter's view, showing the sent
 * one-time code on success or the error on failure.
 */
package app.loyalty.auth;

import login.verification.ChallengeResponse;
import views.AuthView;

public final class AuthResultObserver extends io.reactivex.observers.DisposableSingleObserver<ChallengeResponse> {
	public final AuthPresenter presenter;

	public AuthResultObserver(AuthPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onSuccess(ChallengeResponse o) {
		ChallengeResponse challengeResponse = o;
		AuthView view = presenter.view;
		// The view is read when the callback fires, so a null view at that moment drops the result
		// silently.
		if (view != null) {
			view.showOtpSent(challengeResponse);
		}
	}

	@Override
	public final void onError(Throwable e) {
		AuthView view = presenter.view;
		if (view != null) {
			view.showError(e);
		}
	}
}
