package navigation;

/**
 * The screen that hosts the profile form: told when its result dialog is dismissed.
 */
public interface NewsNavigator {
    /**
     * Called after the profile result dialog has closed, not when it opens.
     */
    void onProfileDialogDismissed();
}
