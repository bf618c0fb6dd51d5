package app.loyalty.auth;

import android.view.View;

import androidx.appcompat.app.AlertController;

import listeners.LookupFlowListener;
import login.verification.ChallengeResponse;
import loyalty.auth.DismissOnClickListener;
import loyalty.auth.XilnexClientBindingLookupFragment;
import views.LoyaltyScreen;

import my.com.tordenor.R;

/**
 * Success and error handlers for the client-binding challenge. Both restore content visibility
 * before reporting, and both skip everything once the presenter's view is null.
 */
public final class ClientBindingChallengeObserver extends cg.d_2 {
	public final ClientBindingChallengePresenter presenter;

	public ClientBindingChallengeObserver(ClientBindingChallengePresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void c(Object o) {
		ChallengeResponse value = (ChallengeResponse) o;
		LoyaltyScreen view = presenter.view;
		if (view != null) {
			String serialNumber = value.serialNumber;
			// The view is cast to the fragment class, so any other LoyaltyScreen implementation
			// throws ClassCastException here.
			XilnexClientBindingLookupFragment fragment = (XilnexClientBindingLookupFragment) view;
			View progressView = fragment.progressView;
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			View contentView = fragment.contentView;
			if (contentView != null) {
				contentView.setVisibility(View.VISIBLE);
			}
			LookupFlowListener listener = fragment.listener;
			if (listener != null) {
				// Passes the fragment's own lookup inputs along with the new serial number. A null
				// listener means the challenge is silently dropped.
				listener.onChallengeReceived(fragment.lookupType, fragment.lookupValue, serialNumber, fragment.lookupExtra);
			}
		}
	}

	@Override
	public final void onError(Throwable e) {
		LoyaltyScreen view = presenter.view;
		if (view != null) {
			XilnexClientBindingLookupFragment fragment = (XilnexClientBindingLookupFragment) view;
			View progressView = fragment.progressView;
			if (progressView != null) {
				progressView.setVisibility(View.GONE);
			}
			View contentView = fragment.contentView;
			if (contentView != null) {
				contentView.setVisibility(View.VISIBLE);
			}
			m6.b_2 builder = new m6.b_2(fragment.b1(), 0);
			// The dialog message is the throwable's message, which may be null and give an empty
			// body.
			String message = e.getMessage();
			AlertController.b_2 params = builder.a_5;
			params.f = message;
			// Not cancelable, so the user must press the dismiss button.
			params.m = false;
			builder.h(R.string.general_dismiss, new DismissOnClickListener());
			builder.d();
		}
	}
}
