/* Stand-in for the Google Maps SDK's BitmapDescriptor (play-services-maps is not served): a marker icon by hue. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final float hue;

    public BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
