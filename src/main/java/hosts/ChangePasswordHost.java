package hosts;

/**
 * The screen that hosts the change-password form: told when the form is done or cancelled.
 */
public interface ChangePasswordHost {
    /**
     * Called when the form finishes after a successful change; takes no result.
     */
    void finishWithSuccess();

    void finishWithCancel();
}
