/*
 * Names one catalogue category by id, tag and display name. It is Parcelable so a screen can pass
 * it on in a Bundle or Intent.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Narrows a catalogue listing to one category.
 */
public class CatalogueFilter implements Parcelable {
    public String categoryId;
    public String tag;
    public String displayName;

    public CatalogueFilter(String categoryId, String tag, String displayName) {
        this.categoryId = categoryId;
        this.tag = tag;
        this.displayName = displayName;
    }

    /**
     * Reads the three strings in the order that writeToParcel writes them; changing either order
     * alone swaps fields on the way back.
     */
    protected CatalogueFilter(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(tag);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are reported.
        return 0;
    }

    public static final Creator<CatalogueFilter> CREATOR = new Creator<CatalogueFilter>() {
        @Override
        public CatalogueFilter createFromParcel(Parcel in) {
            return new CatalogueFilter(in);
        }

        @Override
        public CatalogueFilter[] newArray(int size) {
            return new CatalogueFilter[size];
        }
    };
}
