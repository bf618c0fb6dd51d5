/*
 * Gson registration body that combines the provider, one credential object and a Profile. Each
 * constructor sets authProvider to match its credential type and leaves the other credential field
 * null. By default, only one of "xilnex" or "facebook" is serialized, next to the nested
 * "profile".
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class RegistrationRequest {

    /**
     * Username and password for the XILNEX provider, sent under the "xilnex" key.
     */
    public static final class XilnexRegistration {
        @SerializedName("username")
        private String username;
        @SerializedName("password")
        private String password;

        public XilnexRegistration(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Unlike LoginRequest.FacebookCredentials, this class takes the access token and the username
     * as separate arguments and stores each in its own field.
     */
    public static final class FacebookRegistration {

        @SerializedName("accessToken")
        private String accessToken;
        @SerializedName("username")
        private String username;

        public FacebookRegistration(String accessToken, String username) {
            this.accessToken = accessToken;
            this.username = username;
        }
    }

    @SerializedName("authProvider")
    private AuthProvider authProvider;
    @SerializedName("facebook")
    private FacebookRegistration facebookCredentials;
    @SerializedName("xilnex")
    private XilnexRegistration xilnexCredentials;
    @SerializedName("profile")
    private Profile profile;


    public RegistrationRequest(XilnexRegistration credentials, Profile profile) {
        this.authProvider = AuthProvider.XILNEX;
        this.xilnexCredentials = credentials;
        this.profile = profile;
    }

    public RegistrationRequest(FacebookRegistration credentials, Profile profile) {
        this.authProvider = AuthProvider.FACEBOOK;
        this.profile = profile;
        this.facebookCredentials = credentials;
    }
}
