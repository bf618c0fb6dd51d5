package app.loyalty.auth;

import androidx.appcompat.app.AlertController;
import callback.SkipListener;
import login.verification.AccountRequest;
import loyalty.auth.DismissDialogListenerThree;
import loyalty.auth.XilnexBindingVerificationFragment;
import my.com.tordenor.R;

/**
 * Handles the verification result for the Xilnex binding screen. It does nothing once the
 * presenter has dropped its view.
 */
public final class XilnexVerificationObserver extends cg.d_2 {

    public final XilnexBindingVerificationPresenter owner;

    public XilnexVerificationObserver(XilnexBindingVerificationPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void c(Object o) {
        AccountRequest.UserProfile result = (AccountRequest.UserProfile) o;
        if (owner.view != null) {
            final XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) owner.view;
            // Restore the content in both paths before notifying or alerting, so the loader never
            // stays up.
            fragment.showContent();
            SkipListener listener = fragment.listener;
            if (listener != null) {
                // The listener is optional. Without one, a success only restores the content.
                listener.onVerificationSuccess(fragment.verificationRequest, result);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            final XilnexBindingVerificationFragment fragment = (XilnexBindingVerificationFragment) owner.view;
            fragment.showContent();
            m6.b_2 builder = new m6.b_2(fragment.b1(), 0);
            String message = e.getMessage();
            AlertController.b_2 params = builder.a_5;
            params.f = message;
            // The error dialog cannot be cancelled, so the user must press dismiss.
            params.m = false;
            builder.h(R.string.general_dismiss, new DismissDialogListenerThree());
            builder.d();
        }
    }
}
