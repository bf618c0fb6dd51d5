/*
 * Reports the phone-code check to the PhoneChallengeFragment held as the presenter's listener.
 * Both outcomes close the progress dialog first. Success calls onPasswordRequested with the stored
 * id, and failure hands the error to showError.
 */
package app.loyalty.auth;

import io.reactivex.observers.DisposableCompletableObserver;
import loyalty.auth.PhoneChallengeFragment;

/** The phone code was right: the host goes on to sign-up with the number; else the error shows. */
public final class OtpVerificationObserver extends DisposableCompletableObserver {
    public final AuthFlowPresenter presenter;
    public final String id;
    public final String serial;
    public final String code;

    public OtpVerificationObserver(AuthFlowPresenter presenter, String id, String serial, String code) {
        this.presenter = presenter;
        this.id = id;
        this.serial = serial;
        this.code = code;
    }

    @Override
    public void onComplete() {
        // The listener is read at callback time and must be a PhoneChallengeFragment, else the
        // cast fails; null means the screen is gone.
        PhoneChallengeFragment fragment = (PhoneChallengeFragment) presenter.listener;
        if (fragment != null) {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            // With no host listener, a correct code leads nowhere.
            if (fragment.listener != null) {
                fragment.listener.onPasswordRequested(id);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        PhoneChallengeFragment fragment = (PhoneChallengeFragment) presenter.listener;
        if (fragment != null) {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
            fragment.showError(e);
        }
    }
}
