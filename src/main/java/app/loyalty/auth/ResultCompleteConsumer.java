/*
 * Shows the loading state on the AuthPresenter's view, ignoring its argument and doing nothing
 * while that view is null.
 */
package app.loyalty.auth;

import views.AuthView;

public final class ResultCompleteConsumer implements io.reactivex.functions.Consumer<Object> {
	public final AuthPresenter presenter;

	public ResultCompleteConsumer(AuthPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object o) {
		AuthView view = presenter.view;
		if (view != null) {
			view.showLoading();
		}
	}
}
