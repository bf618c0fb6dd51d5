package app.loyalty.auth;

import loyalty.auth.CancelClickListener;
import loyalty.auth.ChangePasswordFragment;
import my.com.tordenor.R;

/**
 * On a password change, hides the loader and shows a success dialog that cannot be cancelled.
 * Errors are handled by the fragment.
 */
public final class ChangePasswordObserver extends cg.a_2 {

    public final ChangePasswordPresenter owner;

    public ChangePasswordObserver(ChangePasswordPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void a() {
        if (owner.view != null) {
            final ChangePasswordFragment fragment = (ChangePasswordFragment) owner.view;
            fragment.hideLoading();
            m6.b_2 builder = new m6.b_2(fragment.a1(), 0);
            builder.j(R.string.loyalty_auth_editProfile_changePassword_dialog_successTitle);
            builder.e(R.string.loyalty_auth_editProfile_changePassword_dialog_successDescription);
            // The only button leaves through CancelClickListener.
            builder.h(R.string.loyalty_auth_editProfile_changePassword_dialog_backToProfileButton, new CancelClickListener(fragment));
            builder.a_5.m = false;
            builder.d();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            ((ChangePasswordFragment) owner.view).showError(e);
        }
    }
}
