package contract;

/** The sign-up screen, as its presenter knows it. */
public interface AuthView {
}
