package views;

/** The OTP login screen, as its presenter knows it. */
public interface OtpLoginView {
}
