package app.loyalty.auth;

import androidx.appcompat.app.AlertController;

import login.verification.ChallengeResponse;
import loyalty.auth.DismissDialogListenerTwo;
import loyalty.auth.XilnexBindingVerificationFragment;
import views.BindingVerificationView;

import my.com.tordenor.R;

/**
 * Handles the binding-verification challenge. On success it stores the serial number on the
 * fragment and rewrites the description text.
 */
public final class ClientBindingVerificationObserver extends cg.d_2 {
	public final XilnexBindingVerificationPresenter presenter;

	public ClientBindingVerificationObserver(XilnexBindingVerificationPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void c(Object o) {
		ChallengeResponse value = (ChallengeResponse) o;
		BindingVerificationView view = presenter.view;
		if (view != null) {
			String serialNumber = value.serialNumber;
			XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) view;
			fragment.showContent();
			fragment.serialNumber = serialNumber;
			// The description is formatted with the new serial number and the fragment's existing
			// recipient.
			fragment.descriptionText.setText(fragment.x0(R.string.loyalty_auth_clientBindingVerification_desc, serialNumber, fragment.recipient));
		}
	}

	@Override
	public final void onError(Throwable e) {
		BindingVerificationView view = presenter.view;
		if (view != null) {
			XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) view;
			fragment.showContent();
			m6.b_2 builder = new m6.b_2(fragment.b1(), 0);
			String message = e.getMessage();
			AlertController.b_2 params = builder.a_5;
			params.f = message;
			// The error dialog is not cancelable, unlike the reset-password error dialog.
			params.m = false;
			builder.h(R.string.general_dismiss, new DismissDialogListenerTwo());
			builder.d();
		}
	}
}
