/*
 * Gson response model that pairs a username with a serial number. Both are read-only through
 * getters and are null if the JSON omits them.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class UserSerial {
    @SerializedName("username")
    private String username;
    @SerializedName("serialNumber")
    private String serialNumber;


    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final String getUsername() {
        return this.username;
    }
}
