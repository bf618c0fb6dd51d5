/*
 * Gson response wrapper whose only content is the "tokenInfo" object, exposed by a getter.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class TokenWrapper {
    @SerializedName("tokenInfo")
    private TokenInfo tokenInfo;

    public final TokenInfo getTokenInfo() {
        return this.tokenInfo;
    }
}
