package contract;

import login.verification.AccountRequest;

/**
 * A screen that shows the signed-in member's profile loaded by TokenRequestSubscription.
 */
public interface FeedbackView {
    void showLoading();

    /**
     * Receives the profile of the signed-in member.
     */
    void showProfile(AccountRequest.UserProfile profile);

    void showError(Throwable error);
}
