/*
 * Runs when a client-binding challenge request starts and puts the presenter's lookup fragment
 * into its loading state: the loading icon is shown and the content container hidden.
 * ClientBindingChallengeObserver undoes this when the result arrives.
 */
package app.loyalty.auth;

import android.view.View;

import loyalty.auth.XilnexClientBindingLookupFragment;
import views.LoyaltyScreen;

public final class ChallengeLoadingConsumer implements io.reactivex.functions.Consumer<Object> {
	public final ClientBindingChallengePresenter presenter;

	public ChallengeLoadingConsumer(ClientBindingChallengePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object o) {
		LoyaltyScreen view = presenter.view;
		if (view != null) {
			// The screen is cast to the concrete lookup fragment, so any other LoyaltyScreen
			// implementation throws ClassCastException here.
			XilnexClientBindingLookupFragment fragment = (XilnexClientBindingLookupFragment) view;
			View progressView = fragment.loadingIcon;
			if (progressView != null) {
				progressView.setVisibility(View.VISIBLE);
			}
			View contentView = fragment.contentContainer;
			if (contentView != null) {
				contentView.setVisibility(View.GONE);
			}
		}
	}
}
