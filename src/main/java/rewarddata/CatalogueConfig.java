/*
 * Describes how a catalogue listing is laid out and which parts of each item it shows, and carries
 * that description between Android components as a Parcelable. The seven constructor values are
 * final. The three display switches after them have defaults and can be changed later, so they are
 * written and read after the constructor's values. writeToParcel and the Parcel constructor must
 * keep the same field order and types, because a Parcel is read back by position.
 */
package rewarddata;

import android.os.Parcel;
import android.os.Parcelable;

import model.CatalogueFilter;

/**
 * How a catalogue listing is laid out and which parts of each item it shows.
 */
public class CatalogueConfig implements Parcelable {
    public final LayoutOrientation orientation;
    public final LayoutMode layoutMode;
    public final IndicatorStyle indicatorStyle;
    public final CatalogueFilter filter;
    public final boolean showTitle;
    public final boolean showDescription;
    public final float thumbnailAspectRatio;
    /**
     * These defaults hold only for direct construction; the Parcel constructor overwrites all
     * three switches with the written values.
     */
    public boolean showFullItems = true;
    public boolean showViewAll = false;
    public boolean showRedemptionCost = true;

    public CatalogueConfig(LayoutOrientation orientation, LayoutMode layoutMode, IndicatorStyle indicatorStyle,
        CatalogueFilter filter, boolean showTitle, boolean showDescription, float thumbnailAspectRatio) {
        this.orientation = orientation;
        this.layoutMode = layoutMode;
        this.indicatorStyle = indicatorStyle;
        this.filter = filter;
        this.showTitle = showTitle;
        this.showDescription = showDescription;
        this.thumbnailAspectRatio = thumbnailAspectRatio;
    }

    protected CatalogueConfig(Parcel in) {
        // Enums are rebuilt from their ordinal positions, so reordering or inserting constants in
        // the enums below changes what an already written parcel decodes to, and an ordinal out of
        // range throws ArrayIndexOutOfBoundsException. For example, HORIZONTAL is written as 1 and
        // read back as values()[1].
        this(LayoutOrientation.values()[in.readInt()], LayoutMode.values()[in.readInt()],
            IndicatorStyle.values()[in.readInt()], in.readParcelable(CatalogueFilter.class.getClassLoader()),
            in.readInt() != 0, in.readInt() != 0, in.readFloat());
        // These three are read after the chained constructor, which doesn't take them, to match
        // their place at the end of writeToParcel.
        showFullItems = in.readInt() != 0;
        showViewAll = in.readInt() != 0;
        showRedemptionCost = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Calling ordinal() on a null enum throws NullPointerException, so all three layout values
        // must be set before parceling.
        dest.writeInt(orientation.ordinal());
        dest.writeInt(layoutMode.ordinal());
        dest.writeInt(indicatorStyle.ordinal());
        dest.writeParcelable(filter, flags);
        // Booleans are written as 1 or 0 ints, and the reader treats any non-zero value as true.
        dest.writeInt(showTitle ? 1 : 0);
        dest.writeInt(showDescription ? 1 : 0);
        dest.writeFloat(thumbnailAspectRatio);
        dest.writeInt(showFullItems ? 1 : 0);
        dest.writeInt(showViewAll ? 1 : 0);
        dest.writeInt(showRedemptionCost ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CatalogueConfig> CREATOR = new Creator<CatalogueConfig>() {
        @Override
        public CatalogueConfig createFromParcel(Parcel in) {
            return new CatalogueConfig(in);
        }

        @Override
        public CatalogueConfig[] newArray(int size) {
            return new CatalogueConfig[size];
        }
    };

    public enum LayoutOrientation { VERTICAL, HORIZONTAL }

    public enum LayoutMode { LIST, GRID }

    public enum IndicatorStyle { POINT, NONE }
}
