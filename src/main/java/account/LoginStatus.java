/*
 * Gson response model that reports whether an account is registered. The provider string is read
 * from the JSON but has no getter.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class LoginStatus {
    @SerializedName("registered")
    private boolean registered;
    @SerializedName("authProvider")
    private String authProvider;

    public final boolean isRegistered() {
        return this.registered;
    }
}
