/*
 * Gson request body with only a username. The constructor never sets the password field, so it
 * stays null.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class LoginCredentials {
    @SerializedName("username")
    private String username;
    @SerializedName("password")
    private String password;

    public LoginCredentials(String username) {
        this.username = username;
    }
}
