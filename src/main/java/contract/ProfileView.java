package contract;

import app.points.PointExpiry;
import login.verification.AccountRequest.UserProfile;

/** The profile tab: its membership card and points line, and the logout that LogoutSubscription runs. */
public interface ProfileView {
    /** The logout request started. */
    void showLogoutProgress();

    /** The server ended the session (an HTTP 500 counts as ended): the local session is cleared. */
    void logout();

    /** The logout request failed; the session stays. */
    void showLogoutError(Throwable throwable);

    /**
     * Receives the profile that the card and points line show.
     */
    void showMembership(UserProfile profile);

    void onCardLoadingStarted();

    /**
     * Receives the member's points with their expiry.
     */
    void showPoints(PointExpiry points);

    void onDataCleared();

    void onNoAction();
}
