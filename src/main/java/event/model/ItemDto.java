package event.model;

import com.google.gson.annotations.SerializedName;

/**
 * A card item as the card API sends it: title, subtitle, description and note, which ItemMapper turns
 * into a Tuple4.
 */
public final class ItemDto {

    /**
     * The names are fixed by the annotations, so renaming a field keeps the JSON key; a key that
     * is missing leaves null.
     */
    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("description")
    private String description;

    @SerializedName("note")
    private String note;

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getDescription() {
        return description;
    }

    public final String getNote() {
        return note;
    }
}
