/*
 * Gson model of a store tag, holding its id and name as strings read from the tagId and tagName
 * keys.
 */
package app.store4;

import com.google.gson.annotations.SerializedName;

public final class RemoteTag {

    @SerializedName("tagId")
    private String tagId;

    @SerializedName("tagName")
    private String tagName;

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }
}
