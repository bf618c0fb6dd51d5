package contract;

/** The profile tab as LogoutSubscription's observer and consumer see it. */
public interface ProfileView {
    /** The logout request started. */
    void showLogoutProgress();

    /** The server ended the session (an HTTP 500 counts as ended): the local session is cleared. */
    void logout();

    /** The logout request failed; the session stays. */
    void showLogoutError(Throwable throwable);
}
