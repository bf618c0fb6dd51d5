package login.verification;

/** Result of a lookup: the identifier looked up and whether it is registered. */
public final class PhoneLookupResult {
    /**
     * flag holds the constructor's registered argument, value its identifier.
     */
    public final boolean flag;
    public final String value;

    public PhoneLookupResult(boolean registered, String identifier) {
        this.flag = registered;
        this.value = identifier;
    }
}
