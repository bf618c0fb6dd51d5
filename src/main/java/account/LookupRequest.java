/*
 * Gson request body with a username, serial number and code. The constructor leaves the nested
 * lookup block null, so Gson's default handling omits "xLookup".
 */
package account;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public final class LookupRequest {
    /**
     * Holds the same two JSON keys as LookupLists, but as a non-static inner class with raw list
     * types.
     */
    public final class LookupData {
        @SerializedName("lookupValue")
        private ArrayList lookupValues;
        @SerializedName("lookupSelection")
        private ArrayList lookupSelections;
    }

    @SerializedName("username")
    private String username;
    @SerializedName("serialNumber")
    private String serialNumber;
    @SerializedName("code")
    private String code;
    @SerializedName("xLookup")
    private LookupData lookup;

    public LookupRequest(String username, String serialNumber, String code) {
        this.username = username;
        this.serialNumber = serialNumber;
        this.code = code;
    }
}
