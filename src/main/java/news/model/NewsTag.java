/*
 * Parcelable pair of a tag value and its display name, written to and read back from a Parcel as
 * two strings.
 */
package news.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A news tag (tagName and its display name) that a news screen filters by. */
public class NewsTag implements Parcelable {
    public final String value;
    public final String displayName;

    public NewsTag(String value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsTag> CREATOR = new Creator<NewsTag>() {
        @Override
        public NewsTag createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes value and
            // the second displayName, matching the order writeToParcel writes them.
            return new NewsTag(in.readString(), in.readString());
        }

        @Override
        public NewsTag[] newArray(int size) {
            return new NewsTag[size];
        }
    };
}
