/*
 * Gson model of a tag with a tagName and a displayName, each null when its key is missing from the
 * JSON.
 */
package app.publicmessage;

import com.google.gson.annotations.SerializedName;

/**
 * Model class for a tag
 */
public final class Tag {

    @SerializedName("tagName")
    private String tagName;

    public String getDisplayName() {
        return displayName;
    }

    @SerializedName("displayName")
    private String displayName;

    public String getTagName() {
        return tagName;
    }
}
