/*
 * Enumerates the two sign-in providers; Gson writes each one under its own constant name.
 */
package account;

import com.google.gson.annotations.SerializedName;

public enum AuthProvider {

    @SerializedName("XILNEX")
    XILNEX,
    @SerializedName("FACEBOOK")
    FACEBOOK
}
