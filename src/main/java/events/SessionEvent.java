package events;

import java.util.Date;

/**
 * The signed-in state that the event bus holds and hands to its listeners: the sign-in result's
 * message, token, member id, name, success flag, refresh token and expiry.
 */
public final class SessionEvent {
    public final String message;
    public final String token;
    public final String memberId;
    public final String name;
    public final boolean success;
    public final String refreshToken;
    public final Date expiresAt;

    public SessionEvent(String message, String token, String memberId, String name, boolean success,
            String refreshToken, Date expiresAt) {
        this.message = message;
        this.token = token;
        this.memberId = memberId;
        this.name = name;
        this.success = success;
        this.refreshToken = refreshToken;
        this.expiresAt = expiresAt;
    }

    public String getToken() {
        return token;
    }

    /** The token, under the name that the account screens read it by. */
    public String getAccessToken() {
        return token;
    }

    public String getMemberId() {
        return memberId;
    }

    /** The member id, under the names that the reward screens read it by. */
    public String getUserId() {
        return memberId;
    }

    public String getId() {
        return memberId;
    }

    /** A successful sign-in with a token that has not expired. */
    public boolean isValid() {
        // expiresAt null counts as never expiring. The check uses the device clock at call time,
        // so the same event can stop being valid later without changing.
        return success && token != null && (expiresAt == null || expiresAt.after(new Date()));
    }
}
