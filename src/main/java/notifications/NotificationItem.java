/*
 * Parcelable notification whose fields are written and read back in one fixed order: id, title,
 * body, imageUrl, then the date as epoch milliseconds.
 */
package notifications;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * A stored notification as the list and the detail screen show it; handed to the detail fragment
 * as its ARG_NOTIFICATION argument.
 */
public class NotificationItem implements Parcelable {
    public long id;
    public String title;
    public String body;
    public String imageUrl;
    public Calendar dateTime;

    public NotificationItem(long id, String title, String body, String imageUrl, Calendar dateTime) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.imageUrl = imageUrl;
        this.dateTime = dateTime;
    }

    protected NotificationItem(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.body = in.readString();
        this.imageUrl = in.readString();
        // Long.MIN_VALUE marks a missing date, so a null dateTime comes back null; the restored
        // Calendar keeps only the instant, in the default time zone of Calendar.getInstance.
        long millis = in.readLong();
        if (millis != Long.MIN_VALUE) {
            this.dateTime = Calendar.getInstance();
            this.dateTime.setTimeInMillis(millis);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(imageUrl);
        // Any change to this order must also be made in the Parcel constructor, or the values are
        // read into the wrong fields.
        dest.writeLong(dateTime == null ? Long.MIN_VALUE : dateTime.getTimeInMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NotificationItem> CREATOR = new Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel in) {
            return new NotificationItem(in);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
