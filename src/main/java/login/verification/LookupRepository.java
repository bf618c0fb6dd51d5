package login.verification;

/** Looks up whether an e-mail address or phone number has an account. */
public interface LookupRepository {
    /**
     * Emits one result or an error; registration is read from PhoneLookupResult.flag.
     */
    io.reactivex.Single<PhoneLookupResult> lookup(LookupRequest request);
}
