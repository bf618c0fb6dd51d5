/*
 * Declares the account, password-reset, registration, country-list and Xilnex lookup HTTP calls
 * that a Retrofit client turns into requests. Each method returns an RxJava Single, Maybe or
 * Completable, and nothing is sent until that result is subscribed, so the caller chooses the
 * threads. Calls that hand back a session yield TokenInfo or TokenWrapper, and the header-based
 * calls expect that token string.
 */
package api2;

import java.util.List;

import account.AuthRequest;
import account.BuddyList;
import account.ChangePasswordRequest;
import account.Country;
import account.LoginCredentials;
import account.LoginForm;
import account.LoginRequest;
import account.LoginStatus;
import account.LookupQuery;
import account.LookupSubmission;
import account.OtpAuthRequest;
import account.Profile;
import account.RegistrationRequest;
import account.TokenInfo;
import account.TokenWrapper;
import account.UserSerial;
import account.VoucherRequest;
import account.XilnexLoginRequest;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Retrofit-style endpoint declarations, paths relative to the client's base URL. Endpoints that
 * need a session send it as a "token" header rather than in the body; Completable results carry no
 * payload.
 */
public interface ApiService {

    /**
     * Shares the accounts/login path with loginWithEmail. The two differ only in body type, so
     * which request shape is sent depends only on which method the caller picks.
     */
    @POST("accounts/login")
    Single<TokenInfo> login(@Body OtpAuthRequest request);

    @POST("xilnex/client/lookup")
    Single<UserSerial> lookupClient(@Body LookupQuery request);

    /**
     * Takes the same LookupSubmission body as verifyLookup, but it completes with no payload
     * instead of returning a Profile.
     */
    @POST("Xilnex/bypassRegistration/verify")
    Completable verifyBypassRegistration(@Body LookupSubmission request);

    @POST("accounts/ResendVerification")
    Completable resendVerification(@Body LoginCredentials request);

    @POST("accounts/Logout")
    Completable logout(@Header("token") String token);

    @GET("xilnex/countryPhone")
    Single<List<Country>> getCountryPhones();

    @POST("accounts/login")
    Single<TokenInfo> loginWithEmail(@Body LoginRequest request);

    @GET("accounts/buddy")
    Single<BuddyList> getBuddy(@Header("token") String token);

    /**
     * Returns the same TokenInfo type as both login calls, so callers can handle a validated token
     * like a fresh login.
     */
    @GET("tokens/validate")
    Single<TokenInfo> validateToken(@Header("token") String token);

    /**
     * One of four calls that return a UserSerial, along with lookupClient,
     * generateBypassRegistration and loginWithOtp.
     */
    @POST("accounts/resetPassword/generateOtp")
    Single<UserSerial> generateResetOtp(@Body XilnexLoginRequest request);

    @POST("accounts/ChangePassword")
    Completable changePassword(@Header("token") String token, @Body ChangePasswordRequest request);

    @POST("xilnex/client/lookupVerification")
    Single<Profile> verifyLookup(@Body LookupSubmission request);

    @POST("xilnex/upgradeaccount")
    Completable upgradeAccount(@Header("token") String token, @Body VoucherRequest request);

    @POST("xilnex/bypassRegistration/generate")
    Single<UserSerial> generateBypassRegistration(@Body LookupQuery request);

    /**
     * Sends the same LoginForm body type as resetPassword. Only completion or an error comes back.
     */
    @POST("accounts/resetPassword/verifyOtp")
    Completable verifyResetOtp(@Body LoginForm request);

    /**
     * The only call returning a Maybe, not a Single, so callers handle its result differently from
     * the other token calls.
     */
    @POST("accounts")
    Maybe<TokenWrapper> createAccount(@Body RegistrationRequest request);

    @POST("accounts/validate")
    Single<LoginStatus> validateAccount(@Body LoginRequest request);

    @POST("accounts/login/loginotp")
    Single<UserSerial> loginWithOtp(@Body AuthRequest request);

    /**
     * Returns the Profile type that updateAccount sends back and that verifyLookup also yields.
     */
    @GET("accounts")
    Single<Profile> getAccount(@Header("token") String token);

    @POST("accounts/Update")
    Completable updateAccount(@Header("token") String token, @Body Profile request);

    @POST("accounts/ResetPassword")
    Completable resetPassword(@Body LoginForm request);
}
