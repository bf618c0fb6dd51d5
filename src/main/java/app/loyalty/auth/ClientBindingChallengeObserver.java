/*
 * Handles the result of a client-binding challenge request for ClientBindingChallengePresenter.
 * Both outcomes first restore the lookup fragment by hiding the loading icon and showing the
 * content, which reverses ChallengeLoadingConsumer. On success, the response's serial number goes
 * to the fragment's lookup listener together with the fragment's username, lookup value and
 * request. On failure, the error message appears in a dialog. Nothing happens when the presenter's
 * view is null.
 */
package app.loyalty.auth;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.view.View;


import listeners.LookupFlowListener;
import login.verification.ChallengeResponse;
import loyalty.auth.DismissOnClickListener;
import loyalty.auth.XilnexClientBindingLookupFragment;
import views.LoyaltyScreen;

import my.com.tordenor.R;

public final class ClientBindingChallengeObserver extends io.reactivex.observers.DisposableSingleObserver<ChallengeResponse> {
	public final ClientBindingChallengePresenter presenter;

	public ClientBindingChallengeObserver(ClientBindingChallengePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onSuccess(ChallengeResponse value) {
		// Read when the callback fires; the presenter's dispose sets it to null, so a result that
		// arrives after disposal is ignored.
		LoyaltyScreen view = presenter.view;
		if (view != null) {
			String serialNumber = value.serialNumber;
			XilnexClientBindingLookupFragment fragment = (XilnexClientBindingLookupFragment) view;
			View progressView = fragment.loadingIcon;
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			View contentView = fragment.contentContainer;
			if (contentView != null) {
				contentView.setVisibility(View.VISIBLE);
			}
			// The listener is optional; without one the layout is restored but the flow does not
			// move on.
			LookupFlowListener listener = fragment.lookupListener;
			if (listener != null) {
				listener.onChallengeReceived(fragment.username, fragment.lookupValue, serialNumber, fragment.lookupRequest);
			}
		}
	}

	@Override
	public final void onError(Throwable e) {
		LoyaltyScreen view = presenter.view;
		if (view != null) {
			XilnexClientBindingLookupFragment fragment = (XilnexClientBindingLookupFragment) view;
			View progressView = fragment.loadingIcon;
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			View contentView = fragment.contentContainer;
			if (contentView != null) {
				contentView.setVisibility(View.VISIBLE);
			}
			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
			String message = e.getMessage();
			builder.setMessage(message);
			// Not cancelable, so only the dismiss button closes the error dialog.
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.general_dismiss, new DismissOnClickListener());
			builder.show();
		}
	}
}
