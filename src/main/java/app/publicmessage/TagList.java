/*
 * Gson wrapper for the tag response; getTagMasters returns null if the key is absent.
 */
package app.publicmessage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TagList {

    @SerializedName("tagMasters")
    private List<Tag> tagMasters;

    public List<Tag> getTagMasters() {
        return tagMasters;
    }
}
