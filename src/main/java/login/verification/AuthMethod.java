package login.verification;

/** The ways to sign in; handed between the auth screens in their arguments. */
public enum AuthMethod {
    /**
     * Arguments carry these by name; renaming a constant breaks values already saved.
     */
    GUEST, XILNEX_EMAIL, XILNEX_OTP, XILNEX_PHONE, FACEBOOK
}
