package app.loyalty.auth;

import base.Disposable;
import login.verification.LookupRepository;
import views.AuthNavigator;
import views.AuthView;

/**
 * Holds a listener and navigator and owns a disposable container. dispose() cancels the
 * container's work and drops both references.
 */
public final class AuthFlowPresenter implements Disposable {

	public final LookupRepository repository;
	public AuthView listener;
	public AuthNavigator navigator;
	public final lf.b_2 disposables = new lf.b_2(0);

	public AuthFlowPresenter(LookupRepository repository, AuthView listener, AuthNavigator navigator) {
		this.repository = repository;
		this.listener = listener;
		this.navigator = navigator;
	}

	@Override
	public final void dispose() {
		disposables.dispose();
		listener = null;
		navigator = null;
	}
}
