package app.auth.mapping;

import account.LoginStatus;
import java.util.Objects;
import login.verification.AuthMethod;
import login.AuthOutcome;
import login.AuthRequest;

/**
 * Builds an AuthOutcome from the login status and the request's method.
 */
public final class AuthTypeMapper implements nf.c_2 {
    public final AuthRequest handler;

    @Override
    public final Object apply(Object obj) {
        LoginStatus loginStatus = (LoginStatus) obj;
        // Stays null for methods other than the two Xilnex ones.
        String identifier = null;
        switch (this.handler.method) {
            case XILNEX_EMAIL:
            case XILNEX_PHONE:
                // For email and phone logins, the identifier is the credential the user typed.
                identifier = this.handler.credentials.identifier;
                break;
            case FACEBOOK:
                {
                    Objects.requireNonNull(this.handler);
                    throw null;
                }
            default:
                break;
        }
        AuthMethod authMethod = this.handler.method;
        // Registration comes only from the server's status, never from the request.
        boolean isRegistered = loginStatus.isRegistered();
        return jf.p.e(new AuthOutcome(isRegistered, identifier));
    }

    public AuthTypeMapper(AuthRequest handler) {
        this.handler = handler;
    }
}
