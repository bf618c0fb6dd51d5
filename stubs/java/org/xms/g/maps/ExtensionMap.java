/*
 * Stand-in for the HMS-Convertor (XMS) ExtensionMap (not served; the Google Maps renderer is not rebuilt):
 * keeps the markers, the last camera move, the my-location layer flag and the marker click listener.
 */
package org.xms.g.maps;

import java.util.ArrayList;
import java.util.List;

import app.maps.Marker;
import app.maps.MarkerOptions;

import org.xms.g.utils.XBox;

/**
 * Records map calls without drawing anything: unlike Google Maps' GoogleMap, moving or animating
 * the camera only stores the update, and enabling the my-location layer sets a flag without the
 * location-permission check that throws SecurityException.
 */
public class ExtensionMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public static class UiSettings {
        public boolean mapToolbarEnabled = true;
        public boolean zoomControlsEnabled = true;
        public boolean myLocationButtonEnabled;

        public void setMapToolbarEnabled(boolean enabled) {
            mapToolbarEnabled = enabled;
        }

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }

        public void setMyLocationButtonEnabled(boolean enabled) {
            myLocationButtonEnabled = enabled;
        }
    }

    public final List<Marker> markers = new ArrayList<>();
    public final UiSettings uiSettings = new UiSettings();
    public CameraUpdate camera;
    public boolean myLocationEnabled;
    public OnMarkerClickListener markerClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(new XBox(new com.google.android.gms.maps.model.Marker(
                (com.google.android.gms.maps.model.MarkerOptions) options.getGInstance())));
        markers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
