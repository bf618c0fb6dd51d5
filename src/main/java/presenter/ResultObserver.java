package presenter;

import callback.PaymentCallback;
import contract.TopUpView;
import my.com.tordenor.R;
import payment.PaymentRequest;
import app.loyalty.ui3.ConfirmDialogListener;
import app.loyalty.ui3.TopUpCreditFragment;

/**
 * Handles the outcome of a top-up request: it dismisses the progress dialog, then hands the
 * payment request to the callback or offers a retry.
 */
public final class ResultObserver extends cg.d_2 {
    public final DialogPresenter dialogPresenter;

    public ResultObserver(DialogPresenter dialogPresenter) {
        this.dialogPresenter = dialogPresenter;
    }

    @Override
    public final void c(Object result) {
        PaymentRequest paymentRequest = (PaymentRequest)result;
        TopUpView topUpView = this.dialogPresenter.view;
        if(topUpView != null) {
            TopUpCreditFragment topUpCreditFragment = ((TopUpCreditFragment)topUpView);
            // progressDialog is assumed to be non-null here, since ShowDialogConsumer showed it on
            // subscribe.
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
            m6.b_2 builder = new m6.b_2(topUpCreditFragment.b1(), 0);
            String message = e.getMessage();
            // The dialog's message is the exception's message, which may be null.
            builder.a_5.f = message;
            builder.i(topUpCreditFragment.w0(R.string.general_retry), new ConfirmDialogListener(topUpCreditFragment));
            builder.g(topUpCreditFragment.w0(R.string.general_dismiss), null);
            // Makes the dialog cancelable, so it can be dismissed without choosing retry or
            // dismiss.
            builder.a_5.m = true;
            builder.d();
        }

    }
}
