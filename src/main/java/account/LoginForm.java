/*
 * Gson request body built in one of two shapes. One is a username-only form. The other bundles the
 * provider, a nested username object, a one-time-code lookup and a new password. Each constructor
 * fills only its own fields and leaves the rest null, so Gson's default null handling drops them
 * from the JSON.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class LoginForm {
    public static final class NewPasswordHolder {

        @SerializedName("newPassword")
        private String newPassword;

        public NewPasswordHolder(String newPassword) {
            this.newPassword = newPassword;
        }
    }

    public static final class XilnexUsername {

        @SerializedName("username")
        private String username;

        public XilnexUsername(String username) {
            this.username = username;
        }

    }

    @SerializedName("username")
    private String username;
    @SerializedName("xilnex")
    private XilnexUsername xilnexCredentials;
    @SerializedName("otp")
    private LookupRequest otpRequest;
    @SerializedName("changePassword")
    private NewPasswordHolder changePassword;
    @SerializedName("authProvider")
    private AuthProvider authProvider;

    /**
     * Puts the same username in both the "otp" lookup and the "xilnex" object, while the top-level
     * "username" field stays null.
     */
    public LoginForm(AuthProvider authProvider, String username, String newPassword, String serialNumber, String code) {
        this.otpRequest = new LookupRequest(username, serialNumber, code);
        this.changePassword = new NewPasswordHolder(newPassword);
        this.authProvider = authProvider;
        this.xilnexCredentials = new XilnexUsername(username);
    }

    /**
     * Sets only "username"; the nested objects and the provider stay null.
     */
    public LoginForm(String username) {
        this.username = username;
    }
}
