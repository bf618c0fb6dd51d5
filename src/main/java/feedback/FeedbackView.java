package feedback;

import login.verification.AccountRequest;

/**
 * The home screen's member card as TokenRequestSubscription's view: maps the profile contract onto the
 * card's own loading, profile and error methods.
 */
public interface FeedbackView extends contract.FeedbackView {
    void showMemberCardLoading();

    void showUserProfile(AccountRequest.UserProfile userProfile);

    void showMemberCardError(Throwable error);

    /**
     * These three defaults send the contract's calls to the card's own methods, so implementers
     * write only the card methods.
     */
    @Override
    default void showLoading() {
        showMemberCardLoading();
    }

    @Override
    default void showProfile(AccountRequest.UserProfile profile) {
        showUserProfile(profile);
    }

    @Override
    default void showError(Throwable error) {
        showMemberCardError(error);
    }
}
