/*
 * Gson request body that wraps a username in a nested object under the "xilnex" key. The
 * constructor builds that inner object itself from the plain username string.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class XilnexLoginRequest {

    public static final class XilnexAccount {
        @SerializedName("username")
        private String username;

        public XilnexAccount(String username) {
            this.username = username;
        }
    }

    @SerializedName("xilnex")
    private XilnexAccount credentials;

    public XilnexLoginRequest(String username) {
        this.credentials = new XilnexAccount(username);
    }

}
