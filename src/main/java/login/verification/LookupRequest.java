package login.verification;

/** What a lookup asks about: the sign-in method and the identifier typed for it. */
public final class LookupRequest {
    public final Credential credentials;

    public LookupRequest(Credential credentials) {
        this.credentials = credentials;
    }

    /**
     * The method travels with the identifier; ServiceLocator.lookup sends only the identifier.
     */
    public static final class Credential {
        public final AuthMethod method;
        public final String identifier;

        public Credential(AuthMethod method, String identifier) {
            this.method = method;
            this.identifier = identifier;
        }
    }
}
