package listener;

/** Host that takes the new password and asks for the phone code that confirms it. */
public interface PasswordResetListener {
    /**
     * The password is only proposed here; a phone code confirms it.
     */
    void onPasswordReset(String username, String newPassword);
}
