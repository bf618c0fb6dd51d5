/*
 * Holds a code and label pair that compares by value and can pass through an Android Parcel.
 * Equality uses both fields, which lets callers such as ItemMapper skip exact duplicates. The
 * Parcel constructor reads the two strings back in the order writeToParcel writes them.
 */
package app.loyalty.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Badge implements Parcelable {
    public String code;
    public String label;

    public Badge(String code, String label) {
        this.code = code;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Badge) {
            Badge badge = (Badge) obj;
            // Null-safe on each field, so two badges with null codes and equal labels are equal,
            // while a shared code with different labels is not.
            return Objects.equals(this.code, badge.code)
                    && Objects.equals(this.label, badge.label);
        } else {
            return false;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.label);
    }

    public Badge(Parcel in) {
        this.code = in.readString();
        this.label = in.readString();
    }

    public static final Parcelable.Creator<Badge> CREATOR = new Parcelable.Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel source) {
            return new Badge(source);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };
}
