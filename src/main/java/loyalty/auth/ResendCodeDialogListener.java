/*
 * Handles the confirm button of the resend dialog in the binding verification fragment. It asks
 * the fragment's presenter to resend the code for the fragment's username and contact options. The
 * request runs on the IO scheduler, delivers to the main thread, and is added to the presenter's
 * disposables.
 */
package loyalty.auth;

import android.content.DialogInterface;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.loyalty.auth.ClientBindingVerificationObserver;
import app.loyalty.auth.ContentVisibilityConsumer;
import app.loyalty.auth.XilnexBindingVerificationPresenter;
import login.verification.ContactOptions;

public final class ResendCodeDialogListener implements DialogInterface.OnClickListener {
    public final XilnexBindingVerificationFragment fragment;

    public ResendCodeDialogListener(XilnexBindingVerificationFragment xilnexBindingVerificationFragment) {
        this.fragment = xilnexBindingVerificationFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Presenter, username and contact options are read when the button is clicked, not when
        // the listener is built.
        XilnexBindingVerificationFragment fragment = this.fragment;
        final XilnexBindingVerificationPresenter presenter = fragment.presenter;
        String str = fragment.username;
        ContactOptions contactOptions = fragment.userLink;
        // doOnSubscribe sits after subscribeOn, so ContentVisibilityConsumer runs on the clicking
        // thread before the work moves to the IO scheduler.
        presenter.disposables.add(
                presenter.dependencies.resend(str, contactOptions)
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new ContentVisibilityConsumer(presenter))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ClientBindingVerificationObserver(presenter))
        );
    }
}
