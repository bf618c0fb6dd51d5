package ui;

import login.verification.AccountRequest;

/**
 * The referral screen's name for the profile presenter's view: the loaded profile arrives as
 * onReferralLoaded.
 */
public interface FeedbackView extends contract.FeedbackView {
    void onReferralLoaded(AccountRequest.UserProfile profile);

    @Override
    default void showProfile(AccountRequest.UserProfile profile) {
        // Only showProfile is remapped; loading and errors keep the parent contract's methods.
        onReferralLoaded(profile);
    }
}
