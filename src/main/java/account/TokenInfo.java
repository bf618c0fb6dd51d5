/*
 * Gson model of an issued token: user id, token, source, a verification flag and two date strings.
 * The two date getters parse their strings on first use with DateUtils.parseIso8601Date. They
 * cache the result in public transient fields, which Gson skips when reading or writing JSON.
 */
package account;

import app.qrcode.DateUtils;
import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.util.Date;

public final class TokenInfo {
    @SerializedName("uid")
    private String userId;
    @SerializedName("token")
    private String token;
    @SerializedName("expiredOn")
    private String expiredOn;
    @SerializedName("isVerified")
    private boolean verified;
    @SerializedName("tokenSource")
    private String tokenSource;
    public transient Date expiryDate;
    @SerializedName("lastLoginDateTime")
    private String lastLoginDateTime;
    public transient Date lastLoginDate;

    /**
     * Parses lastLoginDateTime when the cache is empty. A ParseException or
     * IllegalArgumentException leaves the cache null. A bad or missing string is therefore parsed
     * again on every call and still returns null.
     */
    public final Date getLastLoginDate() {
        if (lastLoginDate == null) {
            Date lastLoginDate = null;
            try {
                lastLoginDate = app.qrcode.DateUtils.parseIso8601Date(lastLoginDateTime);
            } catch (IllegalArgumentException | ParseException ignored) {
            }
            this.lastLoginDate = lastLoginDate;
        }
        return this.lastLoginDate;
    }

    /**
     * Same parse-and-cache steps as getLastLoginDate, applied to the expiredOn string.
     */
    public final Date getExpiryDate() {
        if (expiryDate == null) {
            Date expiryDate = null;
            try {
                expiryDate = DateUtils.parseIso8601Date(this.expiredOn);
            } catch (IllegalArgumentException | ParseException ignored) {
            }
            this.expiryDate = expiryDate;
        }
        return this.expiryDate;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getTokenSource() {
        return this.tokenSource;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final boolean isVerified() {
        return this.verified;
    }
}
