/*
 * Gson login body that holds the provider plus one credential object. Each constructor sets
 * authProvider to match the credentials it receives and leaves the other credential field null. As
 * a result, the "xilnex" and "facebook" keys are never both filled.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class LoginRequest {

    /**
     * Username and password pair sent under the "xilnex" key.
     */
    public static final class XilnexCredentials {

        @SerializedName("username")
        private String username;
        @SerializedName("password")
        private String password;

        public XilnexCredentials(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /**
     * Credentials for the FACEBOOK provider; the token goes in accessToken and username stays null.
     */
    public static final class FacebookCredentials {

        @SerializedName("username")
        private String username;
        @SerializedName("accessToken")
        private String accessToken = null;

        /**
         * Whatever the parameter is called, the value is written to accessToken. It replaces the
         * null from the field initializer, which runs first.
         */
        public FacebookCredentials(String username) {
            this.accessToken = username;
        }
    }

    @SerializedName("authProvider")
    private AuthProvider authProvider;
    @SerializedName("xilnex")
    private XilnexCredentials xilnexCredentials;
    @SerializedName("facebook")
    private FacebookCredentials facebookCredentials;

    /**
     * The constructor chosen sets the provider: XILNEX here, FACEBOOK in the overload below.
     */
    public LoginRequest(XilnexCredentials credentials) {
        this.authProvider = AuthProvider.XILNEX;
        this.xilnexCredentials = credentials;
    }

    public LoginRequest(FacebookCredentials credentials) {
        this.authProvider = AuthProvider.FACEBOOK;
        this.facebookCredentials = credentials;
    }
}
