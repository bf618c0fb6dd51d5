package listener;

import login.verification.AuthMethod;

/** Host of the sign-in method screen. */
public interface AuthMethodListener {
    /**
     * Called with the sign-in method the user picked on this screen.
     */
    void onAuthMethodSelected(AuthMethod method);
}
