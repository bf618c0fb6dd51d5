package listeners;

import login.verification.ContactOptions;

/** Host told that a binding code went to the member found by the lookup. */
public interface LookupFlowListener {
    /**
     * Called after a code went to recipient for this username.
     */
    void onChallengeReceived(String username, String recipient, String serialNumber, ContactOptions lookup);
}
