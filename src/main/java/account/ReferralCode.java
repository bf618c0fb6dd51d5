/*
 * Gson response model with a referrer client id and a referral code string; only the code has a
 * getter.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class ReferralCode {
    @SerializedName("referrerClientId")
    private String referrerClientId;
    @SerializedName("encryptedReferCode")
    private String encryptedReferCode;

    public final String getEncryptedReferCode() {
        return this.encryptedReferCode;
    }
}
