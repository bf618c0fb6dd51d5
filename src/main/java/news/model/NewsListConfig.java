/*
 * Holds the settings of a news list: its layout (orientation, style), its content (source, tag),
 * its thumbnail sizing and which parts show. Callers choose eight values, and these are parcelled.
 * The other three follow from them in the constructor, so after a parcel round trip they are
 * rebuilt, not read.
 */
package news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a news list looks and what it shows (the "__nlc" argument): orientation and style, source
 * and tag, the thumbnail's dominant measurement and aspect ratio, whether the "view all" card is
 * offered beyond maxItems, and whether titles and descriptions show.
 */
public class NewsListConfig implements Parcelable {
    public enum ListOrientation { VERTICAL, HORIZONTAL }

    public enum ListStyle { LIST, GRID }

    /**
     * The maxItems value that every config gets; no constructor accepts another one.
     */
    public static final int DEFAULT_MAX_ITEMS = 5;

    public final ListOrientation orientation;
    public final NewsSource source;
    public final ListStyle style;
    public final NewsTag tag;
    public final int dominantMode;
    public final float aspectRatio;
    public final boolean hasActions;
    public final boolean showTitle;
    public final boolean showDescription;
    public final int maxItems;
    public final boolean showViewAll;

    public NewsListConfig(ListOrientation orientation, NewsSource source, ListStyle style, NewsTag tag, int dominantMode, float aspectRatio, boolean hasActions, boolean showTitle) {
        this.orientation = orientation;
        this.source = source;
        this.style = style;
        this.tag = tag;
        this.dominantMode = dominantMode;
        this.aspectRatio = aspectRatio;
        this.hasActions = hasActions;
        this.showTitle = showTitle;
        // Descriptions show exactly when titles do; there is no separate switch for them.
        this.showDescription = showTitle;
        this.maxItems = DEFAULT_MAX_ITEMS;
        // The "view all" card follows hasActions, so hasActions true gives showViewAll true.
        this.showViewAll = hasActions;
    }

    protected NewsListConfig(Parcel in) {
        // Reads writeToParcel's eight values in the same order. A nonzero int reads as true, which
        // matches the 1 or 0 written for each of the two booleans.
        this(ListOrientation.values()[in.readInt()], NewsSource.values()[in.readInt()], ListStyle.values()[in.readInt()],
                in.readParcelable(NewsTag.class.getClassLoader()), in.readInt(), in.readFloat(), in.readInt() != 0, in.readInt() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orientation.ordinal());
        // Enums travel as ordinals, so orientation, source and style must be non-null, and their
        // constant order must match for writer and reader.
        dest.writeInt(source.ordinal());
        dest.writeInt(style.ordinal());
        dest.writeParcelable(tag, flags);
        dest.writeInt(dominantMode);
        dest.writeFloat(aspectRatio);
        dest.writeInt(hasActions ? 1 : 0);
        dest.writeInt(showTitle ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsListConfig> CREATOR = new Creator<NewsListConfig>() {
        @Override
        public NewsListConfig createFromParcel(Parcel in) {
            return new NewsListConfig(in);
        }

        @Override
        public NewsListConfig[] newArray(int size) {
            return new NewsListConfig[size];
        }
    };
}
