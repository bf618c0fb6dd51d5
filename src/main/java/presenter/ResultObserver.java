/*
 * Handles the outcome of a top-up payment request. On success it closes the progress dialog and
 * passes the payment request to the fragment's callback, if one is set. On error it closes the
 * progress dialog and shows an alert with the error message, a retry button wired to a confirm
 * listener, and a plain dismiss button. Both paths read the view from the dialog presenter at call
 * time, so nothing happens once that view has been cleared.
 */
package presenter;

import callback.PaymentCallback;
import contract.TopUpView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.observers.DisposableSingleObserver;
import my.com.tordenor.R;
import payment.PaymentRequest;
import app.loyalty.ui3.ConfirmDialogListener;
import app.loyalty.ui3.TopUpCreditFragment;

public final class ResultObserver extends DisposableSingleObserver {
    public final DialogPresenter dialogPresenter;

    public ResultObserver(DialogPresenter dialogPresenter) {
        this.dialogPresenter = dialogPresenter;
    }

    @Override
    public final void onSuccess(Object result) {
        PaymentRequest paymentRequest = (PaymentRequest)result;
        TopUpView topUpView = this.dialogPresenter.view;
        if(topUpView != null) {
            // The view is cast to TopUpCreditFragment, so any other TopUpView implementation would
            // throw ClassCastException here.
            TopUpCreditFragment topUpCreditFragment = ((TopUpCreditFragment)topUpView);
            topUpCreditFragment.progressDialog.dismiss();
            PaymentCallback paymentCallback = topUpCreditFragment.callback;
            if(paymentCallback != null) {
                paymentCallback.onPaymentRequest(paymentRequest);
            }
        }

    }

    @Override
    public final void onError(Throwable e) {
        TopUpView topUpView = this.dialogPresenter.view;
        if(topUpView != null) {
            TopUpCreditFragment topUpCreditFragment = ((TopUpCreditFragment)topUpView);
            topUpCreditFragment.progressDialog.dismiss();
            // A theme override of 0 makes the builder use the context's default alert dialog
            // theme.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(topUpCreditFragment.requireContext(), 0);
            String message = e.getMessage();
            builder.setMessage(message);
            builder.setPositiveButton(topUpCreditFragment.getString(R.string.general_retry), new ConfirmDialogListener(topUpCreditFragment));
            builder.setNegativeButton(topUpCreditFragment.getString(R.string.general_dismiss), null);
            builder.setCancelable(true);
            builder.show();
        }

    }
}
