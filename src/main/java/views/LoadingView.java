package views;

/** A screen with a loader. */
public interface LoadingView {
    /**
     * AuthView takes its loader from here and the rest from ChallengeView.
     */
    void showLoading();
}
