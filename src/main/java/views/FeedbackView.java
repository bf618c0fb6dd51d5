package views;

/**
 * The feedback screen's name for the profile presenter's view: errors arrive as onError.
 */
public interface FeedbackView extends contract.FeedbackView {
    void onError(Throwable error);

    @Override
    default void showError(Throwable error) {
        // LoadingErrorView's onError calls back here, so one of the two must be overridden.
        onError(error);
    }
}
