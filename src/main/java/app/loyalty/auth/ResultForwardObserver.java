package app.loyalty.auth;

import io.reactivex.observers.DisposableSingleObserver;
import login.verification.ChallengeResponse;

/** Hands the code sent, or the error, to the phone code screen while it is attached. */
public final class ResultForwardObserver extends DisposableSingleObserver<ChallengeResponse> {
    public final AuthFlowPresenter presenter;

    public ResultForwardObserver(AuthFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(ChallengeResponse data) {
        // The listener is null while the screen is detached; the result is dropped, not kept for
        // later.
        if (presenter.listener != null) {
            presenter.listener.showCodeSent(data);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The error is dropped in the same way when no screen is attached.
        if (presenter.listener != null) {
            presenter.listener.showError(e);
        }
    }
}
