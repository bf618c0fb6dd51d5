package app.loyalty.auth;

import android.view.View;

import loyalty.auth.DialogConfirmListener;
import loyalty.auth.DialogOkListener;
import loyalty.auth.ResendVerificationFragment;
import my.com.tordenor.R;

/**
 * Shows the outcome of resending the verification email. Both paths hide the loader before a
 * dialog that cannot be cancelled.
 */
public final class ResendEmailObserver extends cg.a_2 {

    public final ResendEmailPresenter owner;

    public ResendEmailObserver(ResendEmailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        if (owner.view != null) {
            final ResendVerificationFragment fragment = (ResendVerificationFragment) owner.view;
            View loadingView = fragment.loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            m6.b_2 builder = new m6.b_2(fragment.b1(), 0);
            // The success text includes the address the email was sent to.
            String message = fragment.getString(R.string.loyalty_auth_resendEmailVerification_successDesc, fragment.email);
            builder.a_5.f = message;
            builder.h(R.string.general_dismiss, new DialogOkListener(fragment));
            builder.a_5.m = false;
            builder.d();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            final ResendVerificationFragment fragment = (ResendVerificationFragment) owner.view;
            View loadingView = fragment.loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            m6.b_2 builder = new m6.b_2(fragment.b1(), 0);
            String message = e.getMessage();
            builder.a_5.f = message;
            // The error dialog offers a retry instead of a dismiss.
            builder.h(R.string.general_retry, new DialogConfirmListener(fragment));
            builder.a_5.m = false;
            builder.d();
        }
    }
}
