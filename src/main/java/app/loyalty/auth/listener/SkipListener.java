package app.loyalty.auth.listener;

import login.verification.AccountRequest.UserProfile;

/** Host told that the member was found and confirmed: sign-up goes on with the member's profile. */
public interface SkipListener {
    /**
     * Receives the found member's username and profile.
     */
    void onVerificationSuccess(String username, UserProfile profile);
}
