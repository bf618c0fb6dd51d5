/* Stand-in for the Google Maps SDK's MarkerOptions (play-services-maps is not served): title, position, icon. */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MarkerOptions implements Parcelable {
    public static final Parcelable.Creator<MarkerOptions> CREATOR = new Parcelable.Creator<MarkerOptions>() {
        public MarkerOptions createFromParcel(Parcel in) {
            MarkerOptions options = new MarkerOptions();
            options.title = in.readString();
            options.position = in.readParcelable(LatLng.class.getClassLoader());
            return options;
        }

        public MarkerOptions[] newArray(int size) {
            return new MarkerOptions[size];
        }
    };

    private String title;
    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only title and position, so the icon is lost through a parcel, unlike the SDK's
     * MarkerOptions, which parcels its icon too.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeParcelable(position, flags);
    }
}
