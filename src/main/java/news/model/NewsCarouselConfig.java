/*
 * Describes a news carousel: which feed it loads, an optional tag, the milliseconds between
 * automatic page turns, and the thumbnail's dominant measurement and aspect ratio. It travels as a
 * Parcelable, written field by field and rebuilt by CREATOR in the same order, and the nested
 * Builder makes the common setup.
 */
package news.model;

import android.os.Parcel;
import android.os.Parcelable;

/** What a news carousel loads, how often it turns its page, and how its thumbnails are measured. */
public class NewsCarouselConfig implements Parcelable {
    public final NewsSource source;
    public final NewsTag tag;
    public final long autoScrollInterval;
    public final int dominantMeasurement;
    public final float aspectRatio;

    public NewsCarouselConfig(NewsSource source, NewsTag tag, long autoScrollInterval, int dominantMeasurement, float aspectRatio) {
        this.source = source;
        this.tag = tag;
        this.autoScrollInterval = autoScrollInterval;
        this.dominantMeasurement = dominantMeasurement;
        this.aspectRatio = aspectRatio;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The source travels as its ordinal, so it must be non-null, and NewsSource's constant
        // order must be the same for writer and reader.
        dest.writeInt(source.ordinal());
        dest.writeParcelable(tag, flags);
        dest.writeLong(autoScrollInterval);
        dest.writeInt(dominantMeasurement);
        dest.writeFloat(aspectRatio);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsCarouselConfig> CREATOR = new Creator<NewsCarouselConfig>() {
        @Override
        public NewsCarouselConfig createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads must follow writeToParcel's
            // order exactly; reordering either side mixes up the fields.
            return new NewsCarouselConfig(NewsSource.values()[in.readInt()], in.readParcelable(NewsTag.class.getClassLoader()), in.readLong(), in.readInt(), in.readFloat());
        }

        @Override
        public NewsCarouselConfig[] newArray(int size) {
            return new NewsCarouselConfig[size];
        }
    };

    /** Builds a carousel config: the primary feed, no tag, a page turn every 4 s, unless set otherwise. */
    public static final class Builder {
        private NewsSource source = NewsSource.PRIMARY_SOURCE;
        private float scale = 0.5f;

        public Builder source(NewsSource source) {
            this.source = source;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public NewsCarouselConfig build() {
            // The builder's scale becomes aspectRatio. The tag stays null, the interval 4000 ms
            // and the dominant measurement 0, and the builder offers no way to change these three.
            return new NewsCarouselConfig(source, null, 4000, 0, scale);
        }
    }
}
