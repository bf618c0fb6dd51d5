/*
 * Describes what the news content page loads, by source and optional tag, and how its thumbnail is
 * measured. It is Parcelable so it can travel in screen arguments.
 */
package news.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What the news content page loads from (source, tag) and how its thumbnail is measured. */
public class NewsContentConfig implements Parcelable {
    public final NewsSource source;
    public final NewsTag tag;
    public final int dominantMeasurement;
    public final float aspectRatio;

    public NewsContentConfig(NewsSource source, NewsTag tag, int dominantMeasurement, float aspectRatio) {
        this.source = source;
        this.tag = tag;
        this.dominantMeasurement = dominantMeasurement;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null source is written as -1 because ordinals start at 0; CREATOR turns any negative
        // value back into null.
        dest.writeInt(source == null ? -1 : source.ordinal());
        dest.writeParcelable(tag, flags);
        dest.writeInt(dominantMeasurement);
        dest.writeFloat(aspectRatio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsContentConfig> CREATOR = new Creator<NewsContentConfig>() {
        @Override
        public NewsContentConfig createFromParcel(Parcel in) {
            int source = in.readInt();
            // The remaining values are read in writeToParcel's order: tag, dominantMeasurement,
            // aspectRatio.
            return new NewsContentConfig(source < 0 ? null : NewsSource.values()[source], in.readParcelable(NewsTag.class.getClassLoader()), in.readInt(), in.readFloat());
        }

        @Override
        public NewsContentConfig[] newArray(int size) {
            return new NewsContentConfig[size];
        }
    };
}
