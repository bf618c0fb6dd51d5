package views;

/**
 * The profile-edit screen's name for the profile presenter's view: it handles errors as showError.
 */
public interface LoadingErrorView extends FeedbackView {
    @Override
    default void onError(Throwable error) {
        // Implementers must override showError, or the two defaults call each other forever.
        showError(error);
    }
}
