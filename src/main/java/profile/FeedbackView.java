package profile;

import login.verification.AccountRequest;

/**
 * The profile view contract under the method names of TopUpCreditFragment, which only uses the
 * loaded profile to prefill the billing details.
 */
public interface FeedbackView extends contract.FeedbackView {
    void showUserInfo(AccountRequest.UserProfile profile);

    void onSessionCleared();

    void onFailure(Throwable error);

    @Override
    default void showLoading() {
        // Loading is routed to onSessionCleared, so an implementer's onSessionCleared also runs
        // each time the presenter starts loading.
        onSessionCleared();
    }

    @Override
    default void showProfile(AccountRequest.UserProfile profile) {
        showUserInfo(profile);
    }

    @Override
    default void showError(Throwable error) {
        onFailure(error);
    }
}
