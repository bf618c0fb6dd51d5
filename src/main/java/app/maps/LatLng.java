/*
 * Wraps a Google Maps LatLng, held as the XObject's inner instance, and forwards every coordinate
 * read, comparison, string and parcel operation to it. An instance comes from an existing boxed
 * value, from a latitude/longitude pair, or from a parcel through CREATOR. CREATOR reads with the
 * Google type's own creator, so it matches what writeToParcel writes.
 */
package app.maps;

import android.os.Parcel;
import android.os.Parcelable;

import org.xms.g.utils.XBox;
import org.xms.g.utils.XObject;

public final class LatLng extends XObject implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Object createFromParcel(Parcel parcel) {
			// Reads the parcel with the Google creator and boxes the result, which mirrors
			// writeToParcel.
			XBox box = new XBox(com.google.android.gms.maps.model.LatLng.CREATOR.createFromParcel(parcel));
			LatLng callback = new LatLng(box);
			return callback;
		}

		public Object[] newArray(int i) {
			return new LatLng[i];
		}
	};

	public LatLng(XBox box) {
		super(box);
	}

	public LatLng(double d, double d2) {
		// No box is given here, so the inner instance is set directly afterwards.
		super(null);
		this.gInstance = new com.google.android.gms.maps.model.LatLng(d, d2);
	}

	public double getLatitude() {
		return ((com.google.android.gms.maps.model.LatLng) getGInstance()).latitude;
	}

	public double getLongitude() {
		return ((com.google.android.gms.maps.model.LatLng) getGInstance()).longitude;
	}

	public int describeContents() {
		throw new RuntimeException("Not Supported");
	}

	public boolean equals(Object obj) {
		// Unwrapping first lets two wrappers around equal coordinates compare equal, which keeps
		// equals in line with hashCode.
		if (obj instanceof LatLng) {
			obj = ((LatLng) obj).getGInstance();
		}
		return ((com.google.android.gms.maps.model.LatLng) getGInstance()).equals(obj);
	}

	public int hashCode() {
		return ((com.google.android.gms.maps.model.LatLng) getGInstance()).hashCode();
	}

	public String toString() {
		return ((com.google.android.gms.maps.model.LatLng) getGInstance()).toString();
	}

	public void writeToParcel(Parcel parcel, int i) {
		((com.google.android.gms.maps.model.LatLng) getGInstance()).writeToParcel(parcel, i);
	}
}
