package listeners;

/** Host told that the password was reset with a phone code. */
public interface PasswordResetListener {
    /**
     * Carries no data; the host decides what follows.
     */
    void onPasswordResetSuccess();
}
