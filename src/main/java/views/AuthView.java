package views;

/** The view of a code request presenter: the code sent, an error, the loader. */
public interface AuthView extends ChallengeView, LoadingView {
}
