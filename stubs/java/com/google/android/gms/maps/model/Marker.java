/* Stand-in for the Google Maps SDK's Marker (play-services-maps is not served): a marker kept in memory. */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private Object tag;
    private boolean visible = true;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Only stores the flag; the SDK's Marker shows or hides itself on the map.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        removed = true;
    }
}
