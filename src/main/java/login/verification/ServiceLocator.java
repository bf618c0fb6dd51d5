package login.verification;

import account.LoginRequest;
import account.LookupLists;
import account.LookupQuery;
import api2.ApiService;
import app.auth.mapping.AuthTypeMapper;
import app.auth.mapping.ErrorSingleMapper;
import app.auth.mapping.FacebookAuthService;
import io.reactivex.Single;
import java.util.ArrayList;

/** The app-wide holder of the auth repository, and the lookups that the auth screens run through it. */
public final class ServiceLocator implements LookupRepository {
    /**
     * Built lazily by getInstance; the public constructor makes separate instances that are not
     * shared.
     */
    private static ServiceLocator instance;
    public final FacebookAuthService repository;

    public ServiceLocator(FacebookAuthService repository) {
        this.repository = repository;
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance.
     */
    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator(new FacebookAuthService(
                    api3.ServiceLocator.getInstance().buildService().create(ApiService.class)));
        }
        return instance;
    }

    /**
     * This and the three aliases below all return the same shared instance.
     */
    public static ServiceLocator getLookupService() {
        return getInstance();
    }

    public static ServiceLocator get() {
        return getInstance();
    }

    public static ServiceLocator getContext() {
        return getInstance();
    }

    public static ServiceLocator getAccountService() {
        return getInstance();
    }

    /** Is the identifier registered? (POST accounts/validate) */
    @Override
    public Single<PhoneLookupResult> lookup(LookupRequest request) {
        // Only the identifier is sent, with a null second credential; the method reaches only
        // AuthTypeMapper.
        return repository.client
                .validateAccount(new LoginRequest(new LoginRequest.XilnexCredentials(request.credentials.identifier, null)))
                .flatMap(new AuthTypeMapper(request))
                .onErrorResumeNext(new ErrorSingleMapper<>());
    }

    /** Asks the server to send a binding code to the member found by the given values. */
    public Single<ChallengeResponse> xilnexClientBindingLookup(final String username, ContactOptions options) {
        // Failures pass through ErrorSingleMapper before they reach the subscriber.
        return repository.client.lookupClient(new LookupQuery(username, lookupLists(options)))
                .map(serial -> new ChallengeResponse(serial.getSerialNumber(), serial.getUsername()))
                .onErrorResumeNext(new ErrorSingleMapper<>());
    }

    /** The lookup values and, at the same index, their kinds, as the API takes them. */
    public static LookupLists lookupLists(ContactOptions options) {
        // labels and types are paired by index, so both must have the same length and order; each
        // kind is sent as its enum name.
        ArrayList<String> selections = new ArrayList<>();
        for (ContactType type : options.types) {
            selections.add(type.name());
        }
        return new LookupLists(options.labels, selections);
    }

    /** Sends a new binding code: the same request as the first one. */
    public Single<ChallengeResponse> resend(String username, ContactOptions options) {
        // Nothing marks this as a resend; each response carries its own serial number.
        return xilnexClientBindingLookup(username, options);
    }
}
