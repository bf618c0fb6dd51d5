/*
 * Immutable Gson payload holding just a username, which AuthRequest nests under the "xilnex" key.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class UsernameOnly {
    @SerializedName("username")
    private final String username;

    public UsernameOnly(String username) {
        this.username = username;
    }
}
