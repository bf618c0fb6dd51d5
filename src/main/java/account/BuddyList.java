/*
 * Gson response model holding a buddy count and the buddies themselves, both exposed read-only
 * through getters.
 */
package account;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public final class BuddyList {
    @SerializedName("totalBuddy")
    private int totalBuddy;
    @SerializedName("buddies")
    private List<Buddy> buddies;


    /**
     * Null when the JSON has no "buddies" key. The count comes from its own key and is not checked
     * against this list's size.
     */
    public final List<Buddy> getBuddies() {
        return this.buddies;
    }

    public final int getTotalBuddy() {
        return this.totalBuddy;
    }
}
