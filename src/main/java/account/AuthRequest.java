/*
 * Gson request body that pairs a username-only object, written under the "xilnex" key, with the
 * chosen provider. Both fields are fixed at construction.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class AuthRequest {
    @SerializedName("xilnex")
    private final UsernameOnly usernameHolder;
    @SerializedName("authProvider")
    private final AuthProvider authProvider;


    public AuthRequest(UsernameOnly usernameHolder, AuthProvider authProvider) {
        this.usernameHolder = usernameHolder;
        this.authProvider = authProvider;
    }
}
