package app.auth.mapping;

import account.TokenInfo;
import api2.ApiService;
import login.verification.AccountRequest.UserProfile;
import login.verification.AuthResult;

/**
 * The auth repository: the loyalty API client, and the member profile cached after the last load.
 */
public final class FacebookAuthService {
    /**
     * Static, so one cache is shared by every instance.
     */
    public static UserProfile cachedProfile;
    public static long cachedAtMillis;
    public final ApiService client;

    public FacebookAuthService(ApiService client) {
        this.client = client;
    }

    /** Turns a token answer into the session result of a sign-in under authKey (the username). */
    public static AuthResult authenticate(FacebookAuthService service, TokenInfo tokenInfo, String authKey) {
        // The result is always marked successful, so failures must be handled before this is
        // called.
        return new AuthResult(true, authKey, tokenInfo.getToken(), tokenInfo.getUserId(),
                tokenInfo.getTokenSource(), null, tokenInfo.getExpiryDate());
    }

    /** The API's gender value ("Male", "F", ...) as the app's option. */
    public static UserProfile.Gender mapGender(String value) {
        if (value != null && !value.isEmpty()) {
            for (UserProfile.Gender gender : UserProfile.Gender.values()) {
                // Case-insensitive prefix match in declaration order, so an ambiguous prefix takes
                // the first option. Whitespace-only input trims to empty, which every name starts
                // with, so it returns the first option other than NOT_SPECIFIED.
                if (gender != UserProfile.Gender.NOT_SPECIFIED && gender.name().startsWith(value.trim().toUpperCase())) {
                    return gender;
                }
            }
        }
        // Null, empty or unmatched input gives NOT_SPECIFIED.
        return UserProfile.Gender.NOT_SPECIFIED;
    }

    public static UserProfile.Race mapRace(String value) {
        return UserProfile.Race.stringToRace(value);
    }

    /** The app's options as the API's values; unset ones are sent as null. */
    public static String toGenderValue(UserProfile.Gender gender) {
        // Gender is sent as its display name.
        return gender == null || gender == UserProfile.Gender.NOT_SPECIFIED ? null : gender.getDisplayName();
    }

    public static String toMaritalStatusValue(UserProfile.Race race) {
        // Sent as the enum name, unlike gender's display name.
        return race == null || race == UserProfile.Race.NOT_SPECIFIED ? null : race.name();
    }
}
