package callbacks;

import login.verification.AccountRequest;

/**
 * The home screen's host: told of each loaded member profile, so it can switch no-card mode.
 */
public interface ScanCallbacks {
    /**
     * Called on every profile load, so no-card mode follows the latest profile.
     */
    void updateMembership(AccountRequest.UserProfile profile);
}
