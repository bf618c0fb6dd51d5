package views;

/** The forgot-password screen, as its presenter knows it. */
public interface ResetPasswordView {
}
