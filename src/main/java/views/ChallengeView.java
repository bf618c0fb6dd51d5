package views;

import login.verification.ChallengeResponse;

/** A screen that asks for a code sent by SMS or e-mail. */
public interface ChallengeView {
    /**
     * AuthView adds the loader from LoadingView; this interface has none.
     */
    void showOtpSent(ChallengeResponse response);

    void showError(Throwable error);
}
