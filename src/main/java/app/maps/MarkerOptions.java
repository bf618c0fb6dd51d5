/*
 * Builder-style wrapper around Google Maps MarkerOptions. Each setter changes the single inner
 * options object and returns a new wrapper that boxes that same object. The receiver and the
 * returned wrapper therefore reflect the same settings, and chained calls add up. Parceling goes
 * through the Google type: CREATOR reads with its creator and writeToParcel delegates to it.
 */
package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.xms.g.maps.model.BitmapDescriptor;
import org.xms.g.utils.XBox;
import org.xms.g.utils.XObject;

public final class MarkerOptions extends XObject implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Object createFromParcel(Parcel parcel) {
			XBox box = new XBox(com.google.android.gms.maps.model.MarkerOptions.CREATOR.createFromParcel(parcel));
			MarkerOptions callback = new MarkerOptions(box);
			return callback;
		}

		public Object[] newArray(int i) {
			return new MarkerOptions[i];
		}
	};

	public MarkerOptions(XBox box) {
		super(box);
	}

	public MarkerOptions() {
		super(null);
		// No box is given here, so a fresh Google options object is created.
		this.gInstance = new com.google.android.gms.maps.model.MarkerOptions();
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		com.google.android.gms.maps.model.MarkerOptions markerOptions = (com.google.android.gms.maps.model.MarkerOptions) getGInstance();
		// Passes on the icon's inner Google descriptor; a null icon argument fails with
		// NullPointerException at this call.
		markerOptions.icon((com.google.android.gms.maps.model.BitmapDescriptor) icon.getGInstance());
		XBox box = new XBox(markerOptions);
		MarkerOptions callback = new MarkerOptions(box);
		return callback;
	}

	public MarkerOptions position(LatLng latLng) {
		com.google.android.gms.maps.model.MarkerOptions markerOptions = (com.google.android.gms.maps.model.MarkerOptions) getGInstance();
		com.google.android.gms.maps.model.LatLng glatLng = (com.google.android.gms.maps.model.LatLng) latLng.getGInstance();
		Objects.requireNonNull(markerOptions);
		// A null latLng argument has already failed with NullPointerException above; this check
		// covers a wrapper that holds no inner instance.
		if (glatLng == null) {
			throw new IllegalArgumentException("latlng cannot be null - a position is required.");
		}
		markerOptions.position(glatLng);
		XBox box = new XBox(markerOptions);
		MarkerOptions callback = new MarkerOptions(box);
		return callback;
	}

	public MarkerOptions title(String str) {
		com.google.android.gms.maps.model.MarkerOptions markerOptions = (com.google.android.gms.maps.model.MarkerOptions) getGInstance();
		markerOptions.title(str);
		XBox box = new XBox(markerOptions);
		MarkerOptions callback = new MarkerOptions(box);
		return callback;
	}

	public int describeContents() {
		throw new RuntimeException("Not Supported");
	}

	public void writeToParcel(Parcel parcel, int i) {
		((com.google.android.gms.maps.model.MarkerOptions) getGInstance()).writeToParcel(parcel, i);
	}
}
