package listener;

/** Host of the sign-up screen: what follows a new account. */
public interface AuthFlowListener {
    /** Signed up with Facebook: nothing more to do. */
    void onComplete();

    /** Sign in with the new account's credentials (the password is null for OTP accounts). */
    void onCredentials(String username, String password);
}
