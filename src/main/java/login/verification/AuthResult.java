package login.verification;

import java.util.Date;

/** Outcome of a sign-in: the session values that the host posts on the event bus. */
public final class AuthResult {
    /**
     * Every field is final and set once, by the constructor.
     */
    public final boolean success;
    public final String message;
    public final String token;
    public final String memberId;
    public final String name;
    public final String refreshToken;
    /**
     * Keeps the Date passed in; changing that Date later changes this result.
     */
    public final Date expiresAt;

    public AuthResult(boolean success, String message, String token, String memberId, String name,
            String refreshToken, Date expiresAt) {
        this.success = success;
        this.message = message;
        this.token = token;
        this.memberId = memberId;
        this.name = name;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
    }
}
