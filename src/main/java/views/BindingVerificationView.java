package views;

/** The client-binding code screen, as its presenter knows it. */
public interface BindingVerificationView {
}
