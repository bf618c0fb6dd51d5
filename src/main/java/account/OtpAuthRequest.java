/*
 * Gson request body that sends an OTP verification object under the "xilnex" key together with the
 * provider. Both are fixed at construction.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class OtpAuthRequest {
    @SerializedName("xilnex")
    private final OtpVerification otpCredentials;
    @SerializedName("authProvider")
    private final AuthProvider authProvider;


    public OtpAuthRequest(OtpVerification otpCredentials, AuthProvider authProvider) {
        this.otpCredentials = otpCredentials;
        this.authProvider = authProvider;
    }
}
