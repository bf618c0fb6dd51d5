/*
 * Gson request body carrying the old and new password for a password change, both set once through
 * the constructor.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class ChangePasswordRequest {
    @SerializedName("oldPassword")
    private String oldPassword;
    @SerializedName("newPassword")
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
