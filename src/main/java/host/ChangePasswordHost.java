package host;

/**
 * The screen that hosts the change-password form: told when the password was changed or the form
 * was left.
 */
public interface ChangePasswordHost {
    /**
     * Called once the password was changed; the form is then done.
     */
    void onPasswordChanged();

    void finishWithCancel();
}
