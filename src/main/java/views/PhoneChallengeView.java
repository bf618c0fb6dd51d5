package views;

/** A screen waiting for a verification code, as its presenter knows it. */
public interface PhoneChallengeView {
}
