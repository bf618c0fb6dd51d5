package navigation;

/** Host told that the reset-mail dialog was closed. */
public interface ResetPasswordListener {
    /**
     * Called once the reset-mail dialog has been closed.
     */
    void onResetPasswordDismissed();
}
