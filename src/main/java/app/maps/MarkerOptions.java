package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import icons.MarkerIcon;
import wrapper.InstanceBox;
import wrapper.Wrapper;

public final class MarkerOptions extends Wrapper implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Object createFromParcel(Parcel parcel) {
			InstanceBox box = new InstanceBox(app.maps.MarkerOptions.CREATOR.createFromParcel(parcel));
			MarkerOptions callback = new MarkerOptions(box);
			return callback;
		}

		public Object[] newArray(int i) {
			return new MarkerOptions[i];
		}
	};

	public MarkerOptions(InstanceBox box) {
		super(box);
	}

	public MarkerOptions() {
		super(null);
		this.gInstance = new app.maps.MarkerOptions();
	}

	/**
	 * Each setter mutates the wrapped options in place and returns a new wrapper around that same
	 * instance, so the receiver also sees the change.
	 */
	public MarkerOptions setIcon(MarkerIcon icon) {
		app.maps.MarkerOptions markerOptions = (app.maps.MarkerOptions) getGInstance();
		// A null icon fails here with a NullPointerException.
		markerOptions.icon = (mapsmodel.BitmapDescriptor) icon.getGInstance();
		InstanceBox box = new InstanceBox(markerOptions);
		MarkerOptions callback = new MarkerOptions(box);
		return callback;
	}

	public MarkerOptions setPosition(LatLng latLng) {
		app.maps.MarkerOptions markerOptions = (app.maps.MarkerOptions) getGInstance();
		com.google.android.gms.maps.model.LatLng glatLng = (com.google.android.gms.maps.model.LatLng) latLng.getGInstance();
		Objects.requireNonNull(markerOptions);
		// Rejects an empty position before assigning, so an invalid call leaves the options
		// unchanged. A null latLng fails earlier with a NullPointerException.
		if (glatLng == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		markerOptions.position = glatLng;
		InstanceBox box = new InstanceBox(markerOptions);
		MarkerOptions callback = new MarkerOptions(box);
		return callback;
	}

	public MarkerOptions setTitle(String str) {
		app.maps.MarkerOptions markerOptions = (app.maps.MarkerOptions) getGInstance();
		// A null title is stored as given.
		markerOptions.title = str;
		InstanceBox box = new InstanceBox(markerOptions);
		MarkerOptions callback = new MarkerOptions(box);
		return callback;
	}

	public int describeContents() {
		throw new RuntimeException("Not Supported");
	}

	public void writeToParcel(Parcel parcel, int i) {
		((app.maps.MarkerOptions) getGInstance()).writeToParcel(parcel, i);
	}
}
