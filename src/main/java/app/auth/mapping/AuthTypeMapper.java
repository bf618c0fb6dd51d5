/*
 * Reads the LookupRequest given at construction on every call, so the identifier reflects its
 * credentials at apply time rather than when the mapper was built.
 */
package app.auth.mapping;

import account.LoginStatus;
import java.util.Objects;
import login.verification.AuthMethod;
import login.verification.PhoneLookupResult;
import login.verification.LookupRequest;

/**
 * Builds a PhoneLookupResult from the login status and the request's method.
 */
public final class AuthTypeMapper implements io.reactivex.functions.Function<LoginStatus, io.reactivex.Single<PhoneLookupResult>> {
    public final LookupRequest handler;

    @Override
    public final io.reactivex.Single<PhoneLookupResult> apply(LoginStatus obj) {
        LoginStatus loginStatus = obj;
        String identifier = null;
        // Only the two XILNEX methods copy the identifier. FACEBOOK and every other method leave
        // it null, so the result then carries only the registration flag. A null method throws
        // NullPointerException here, as any switch on a null enum does.
        switch (this.handler.credentials.method) {
            case XILNEX_EMAIL:
            case XILNEX_PHONE:
                identifier = this.handler.credentials.identifier;
                break;
            case FACEBOOK:
                {
                    Objects.requireNonNull(this.handler);
                    break;
                }
            default:
                break;
        }
        AuthMethod authMethod = this.handler.credentials.method;
        boolean isRegistered = loginStatus.isRegistered();
        return io.reactivex.Single.just(new PhoneLookupResult(isRegistered, identifier));
    }

    public AuthTypeMapper(LookupRequest handler) {
        this.handler = handler;
    }
}
