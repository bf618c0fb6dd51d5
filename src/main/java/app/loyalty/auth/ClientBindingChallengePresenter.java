/*
 * Holds the lookup repository and screen for the client-binding challenge step and records
 * analytics events when it is built and when it is disposed. ChallengeLoadingConsumer and
 * ClientBindingChallengeObserver read its view field, so clearing that field turns their callbacks
 * into no-ops.
 */
package app.loyalty.auth;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import base.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import login.verification.LookupRepository;
import views.LoyaltyScreen;

public final class ClientBindingChallengePresenter extends BaseLoyaltyFragment implements Disposable {

	public LookupRepository repository;
	public LoyaltyScreen view;
	public CompositeDisposable disposables = new CompositeDisposable();

	public ClientBindingChallengePresenter(LookupRepository repository, LoyaltyScreen view) {
		Analytics.flushDeferred("XilnexClientBindingChallengePresenterImpl", "Constructed");
		this.repository = repository;
		this.view = view;
	}

	@Override
	public final void dispose() {
		// Subscriptions are cancelled before the view is cleared and the disposal event is
		// recorded.
		disposables.dispose();
		view = null;
		Analytics.flushDeferred("XilnexClientBindingChallengePresenterImpl", "Disposed");
	}

}
