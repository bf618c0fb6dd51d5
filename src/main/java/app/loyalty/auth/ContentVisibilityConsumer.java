/*
 * Runs when a binding verification request starts and puts the verification fragment into its
 * loading state by showing progressLoader and hiding the content container.
 * ClientBindingVerificationObserver later calls showContent when the result arrives.
 */
package app.loyalty.auth;

import android.view.View;

import loyalty.auth.XilnexBindingVerificationFragment;
import views.BindingVerificationView;

public final class ContentVisibilityConsumer implements io.reactivex.functions.Consumer<Object> {
	public final XilnexBindingVerificationPresenter presenter;

	public ContentVisibilityConsumer(XilnexBindingVerificationPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void accept(Object o) {
		BindingVerificationView view = presenter.view;
		if (view != null) {
			XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) view;
			View progressView = fragment.progressLoader;
			// Each view is null-checked on its own, so a missing one does not stop the other from
			// being updated.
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
