/*
 * Immutable Gson payload of a username, a serial and a one-time password. The serial number is
 * sent under the shorter "serial" key, not the "serialNumber" key the lookup classes use.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class OtpVerification {
    @SerializedName("username")
    private final String username;
    @SerializedName("serial")
    private final String serialNumber;
    @SerializedName("otp")
    private final String otp;

    public OtpVerification(String username, String serialNumber, String otp) {
        this.username = username;
        this.serialNumber = serialNumber;
        this.otp = otp;
    }
}
