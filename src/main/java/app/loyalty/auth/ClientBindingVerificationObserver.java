/*
 * Handles the challenge result for the binding verification step. Both outcomes call showContent
 * on the fragment. Success stores the response's serial number on the fragment and fills the
 * caption with it and the fragment's licenseId. Failure shows the error message in a dialog that
 * only its dismiss button closes. A null presenter view drops the result.
 */
package app.loyalty.auth;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import login.verification.ChallengeResponse;
import loyalty.auth.DismissDialogListenerTwo;
import loyalty.auth.XilnexBindingVerificationFragment;
import views.BindingVerificationView;

import my.com.tordenor.R;

public final class ClientBindingVerificationObserver extends io.reactivex.observers.DisposableSingleObserver<ChallengeResponse> {
	public final XilnexBindingVerificationPresenter presenter;

	public ClientBindingVerificationObserver(XilnexBindingVerificationPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onSuccess(ChallengeResponse value) {
		BindingVerificationView view = presenter.view;
		if (view != null) {
			String serialNumber = value.serialNumber;
			XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) view;
			fragment.showContent();
			// The serial number is stored before the caption is built; the caption string takes
			// the serial number first and licenseId second.
			fragment.serialNumber = serialNumber;
			fragment.captionText.setText(fragment.getString(R.string.loyalty_auth_clientBindingVerification_desc, serialNumber, fragment.licenseId));
		}
	}

	@Override
	public final void onError(Throwable e) {
		BindingVerificationView view = presenter.view;
		if (view != null) {
			XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) view;
			fragment.showContent();
			// The dialog is built on the fragment's context; requireContext throws if the fragment
			// is no longer attached when the error arrives.
			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
			String message = e.getMessage();
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.general_dismiss, new DismissDialogListenerTwo());
			builder.show();
		}
	}
}
