package hosts;

/**
 * The screen that hosts the profile dialog: told when the dialog is dismissed.
 */
public interface NewsNavigator {
    /**
     * Called once the profile dialog is dismissed; carries no result.
     */
    void onDismissed();
}
