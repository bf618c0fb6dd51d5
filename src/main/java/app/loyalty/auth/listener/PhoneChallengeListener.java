package app.loyalty.auth.listener;

/** Host told that the phone number is confirmed, so that sign-up can go on with it. */
public interface PhoneChallengeListener {
    /**
     * Receives the confirmed number to carry on with.
     */
    void onPasswordRequested(String phone);
}
