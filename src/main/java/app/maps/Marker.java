/*
 * Thin wrapper around a Google Maps Marker. Each method fetches the inner instance, fails with
 * NullPointerException through Objects.requireNonNull when the wrapper holds none, and forwards
 * the call. Position is the only value that gets rewrapped. Tag, visibility and info-window calls
 * act directly on the Google marker, so every wrapper around the same marker sees the same state.
 */
package app.maps;

import java.util.Objects;

import org.xms.g.utils.XBox;
import org.xms.g.utils.XObject;

public final class Marker extends XObject {
	public Marker(XBox box) {
		super(box);
	}

	@Override
	public boolean equals(Object object) {
		return ((com.google.android.gms.maps.model.Marker) getGInstance()).equals(object);
	}

	@Override
	public int hashCode() {
		return ((com.google.android.gms.maps.model.Marker) getGInstance()).hashCode();
	}

	public LatLng getPosition() {
		Object result;
		com.google.android.gms.maps.model.Marker gMarker = (com.google.android.gms.maps.model.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		{
			com.google.android.gms.maps.model.LatLng position = gMarker.getPosition();
			// A null position is passed through as null rather than wrapped.
			if (position == null) {
				result = null;
			} else {
				// Each call returns a new wrapper, so compare positions with equals, not by
				// identity.
				result = new LatLng(new XBox(position));
			}
			return (LatLng) result;
		}
	}

	public Object getTag() {
		com.google.android.gms.maps.model.Marker gMarker = (com.google.android.gms.maps.model.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		{
			// The tag lives on the Google marker, not on this wrapper.
			return gMarker.getTag();
		}
	}

	public void remove() {
		com.google.android.gms.maps.model.Marker gMarker = (com.google.android.gms.maps.model.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		{
			gMarker.remove();
		}
	}

	public void setTag(Object obj) {
		com.google.android.gms.maps.model.Marker gMarker = (com.google.android.gms.maps.model.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		{
			gMarker.setTag(obj);
		}
	}

	public void setVisible(boolean z) {
		com.google.android.gms.maps.model.Marker gMarker = (com.google.android.gms.maps.model.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		{
			gMarker.setVisible(z);
		}
	}

	public void hideInfoWindow() {
		com.google.android.gms.maps.model.Marker gMarker = (com.google.android.gms.maps.model.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		gMarker.hideInfoWindow();
	}

	public void showInfoWindow() {
		com.google.android.gms.maps.model.Marker gMarker = (com.google.android.gms.maps.model.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		{
			gMarker.showInfoWindow();
		}
	}
}
