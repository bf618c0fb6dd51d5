/*
 * Gson request body with a username, serial number and code, plus an optional lookup block. Both
 * constructors set the three final strings. Only the four-argument form fills "xLookup".
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class LookupSubmission {
    @SerializedName("username")
    private final String username;
    @SerializedName("serialNumber")
    private final String serialNumber;
    @SerializedName("code")
    private final String code;
    @SerializedName("xLookup")
    private LookupLists lookup;

    /**
     * Leaves the lookup field null, so Gson's default null handling omits the "xLookup" key.
     */
    public LookupSubmission(String username, String serialNumber, String code) {
        this.username = username;
        this.serialNumber = serialNumber;
        this.code = code;
    }

    public LookupSubmission(String username, String serialNumber, String code, LookupLists lookups) {
        this.username = username;
        this.serialNumber = serialNumber;
        this.code = code;
        this.lookup = lookups;
    }
}
