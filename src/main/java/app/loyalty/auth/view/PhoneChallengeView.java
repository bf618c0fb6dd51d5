package app.loyalty.auth.view;

import login.verification.ChallengeResponse;

/** The phone code screen before sign-up. */
public interface PhoneChallengeView {
    /**
     * Called only while the screen is attached, as ResultForwardObserver checks.
     */
    void showCodeSent(ChallengeResponse data);

    void showError(Throwable error);
}
