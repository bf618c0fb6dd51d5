/*
 * Gson model for one buddy, read from the "id" and "name" JSON keys.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class Buddy {
    @SerializedName("id")
    private long buddyId;
    @SerializedName("name")
    private String buddyName;
}
