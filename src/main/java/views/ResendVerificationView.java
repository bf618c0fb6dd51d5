package views;

/** The resend-verification screen, as its presenter knows it. */
public interface ResendVerificationView {
}
