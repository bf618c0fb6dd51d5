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

import jf.b_2;
import jf.p;

import ni.a_2;
import ni.f;
import ni.i_2;
import ni.o_2;

/**
 * Retrofit-style endpoint declarations, paths relative to the client's base URL. Endpoints that
 * need a session send it as a "token" header rather than in the body; b_2 results carry no
 * payload.
 */
public interface ApiService {

    /**
     * Shares the "accounts/login" path with loginWithEmail; only the request body type differs, so
     * the server must tell the two apart by body shape.
     */
    @o_2("accounts/login")
    p<TokenInfo> login(@a_2 OtpAuthRequest request);

    @o_2("xilnex/client/lookup")
    p<UserSerial> lookupClient(@a_2 LookupQuery request);

    @o_2("Xilnex/bypassRegistration/verify")
    b_2 verifyBypassRegistration(@a_2 LookupSubmission request);

    @o_2("accounts/ResendVerification")
    b_2 resendVerification(@a_2 LoginCredentials request);

    @o_2("accounts/Logout")
    b_2 logout(@i_2("token") String token);

    @f("xilnex/countryPhone")
    p<List<Country>> getCountryPhones();

    /**
     * Same path as login, with a LoginRequest body instead of an OtpAuthRequest.
     */
    @o_2("accounts/login")
    p<TokenInfo> loginWithEmail(@a_2 LoginRequest request);

    @f("accounts/buddy")
    p<BuddyList> getBuddy(@i_2("token") String token);

    @f("tokens/validate")
    p<TokenInfo> validateToken(@i_2("token") String token);

    @o_2("accounts/resetPassword/generateOtp")
    p<UserSerial> generateResetOtp(@a_2 XilnexLoginRequest request);

    @o_2("accounts/ChangePassword")
    b_2 changePassword(@i_2("token") String token, @a_2 ChangePasswordRequest request);

    @o_2("xilnex/client/lookupVerification")
    p<Profile> verifyLookup(@a_2 LookupSubmission request);

    @o_2("xilnex/upgradeaccount")
    b_2 upgradeAccount(@i_2("token") String token, @a_2 VoucherRequest request);

    @o_2("xilnex/bypassRegistration/generate")
    p<UserSerial> generateBypassRegistration(@a_2 LookupQuery request);

    @o_2("accounts/resetPassword/verifyOtp")
    b_2 verifyResetOtp(@a_2 LoginForm request);

    /**
     * The only call returning jf.i_2 rather than p, so callers handle its result differently from
     * the other token calls.
     */
    @o_2("accounts")
    jf.i_2<TokenWrapper> createAccount(@a_2 RegistrationRequest request);

    @o_2("accounts/validate")
    p<LoginStatus> validateAccount(@a_2 LoginRequest request);

    @o_2("accounts/login/loginotp")
    p<UserSerial> loginWithOtp(@a_2 AuthRequest request);

    @f("accounts")
    p<Profile> getAccount(@i_2("token") String token);

    @o_2("accounts/Update")
    b_2 updateAccount(@i_2("token") String token, @a_2 Profile request);

    /**
     * Takes the same LoginForm as verifyResetOtp; the verify step comes first in the reset flow.
     */
    @o_2("accounts/ResetPassword")
    b_2 resetPassword(@a_2 LoginForm request);
}
