/*
 * Holds a lookup repository, a phone-challenge view and a loading view for an auth flow. Disposing
 * cancels every subscription tracked in disposables and then clears both view references.
 */
package app.loyalty.auth;

import base.Disposable;
import login.verification.LookupRepository;
import app.loyalty.auth.view.PhoneChallengeView;
import io.reactivex.disposables.CompositeDisposable;
import views.LoadingView;

public final class AuthFlowPresenter implements Disposable {

	public final LookupRepository repository;
	public PhoneChallengeView listener;
	public LoadingView navigator;
	public final CompositeDisposable disposables = new CompositeDisposable();

	public AuthFlowPresenter(LookupRepository repository, PhoneChallengeView listener, LoadingView navigator) {
		this.repository = repository;
		this.listener = listener;
		this.navigator = navigator;
	}

	@Override
	public final void dispose() {
		// Cancels pending work before the views are dropped; once disposed, the composite disposes
		// anything added to it later straight away.
		disposables.dispose();
		listener = null;
		navigator = null;
	}
}
