/*
 * Gson request body with a username and an optional lookup block. The one-argument constructor
 * leaves "xLookup" null, so Gson omits it.
 */
package account;

import com.google.gson.annotations.SerializedName;

public final class LookupQuery {
    @SerializedName("username")
    private final String username;
    @SerializedName("xLookup")
    private LookupLists lookup;

    public LookupQuery(String username) {
        this.username = username;
    }

    public LookupQuery(String username, LookupLists lookup) {
        this.username = username;
        this.lookup = lookup;
    }
}
