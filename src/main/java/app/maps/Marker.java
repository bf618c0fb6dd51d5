package app.maps;

import android.os.RemoteException;

import java.util.Objects;

import dynamic.ObjectWrapper;
import errors.RemoteCallException;
import wrapper.InstanceBox;
import wrapper.Wrapper;

public final class Marker extends Wrapper {
	public Marker(InstanceBox box) {
		super(box);
	}

	@Override
	public boolean equals(Object object) {
		return ((app.maps.Marker) getGInstance()).equals(object);
	}

	@Override
	public int hashCode() {
		return ((app.maps.Marker) getGInstance()).hashCode();
	}

	public LatLng getPosition() {
		Object result;
		app.maps.Marker gMarker = (app.maps.Marker) getGInstance();
		// Fails fast with a NullPointerException when no instance is wrapped. The same check
		// guards every method below.
		Objects.requireNonNull(gMarker);
		try {
			// Delegate calls may throw RemoteException, which is rethrown as the unchecked
			// RemoteCallException.
			com.google.android.gms.maps.model.LatLng position = gMarker.delegate.getPosition();
			// A null position gives null rather than an empty wrapper.
			if (position == null) {
				result = null;
			} else {
				result = new LatLng(new InstanceBox(position));
			}
			return (LatLng) result;
		} catch (RemoteException e) {
			throw new RemoteCallException(e);
		}
	}

	public Object getTag() {
		app.maps.Marker gMarker = (app.maps.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		try {
			// Returns the object stored by setTag.
			return ObjectWrapper.unwrap(gMarker.delegate.getTag());
		} catch (RemoteException e) {
			throw new RemoteCallException(e);
		}
	}

	public void remove() {
		app.maps.Marker gMarker = (app.maps.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		try {
			gMarker.delegate.remove();
		} catch (RemoteException e) {
			throw new RemoteCallException(e);
		}
	}

	public void setTag(Object obj) {
		app.maps.Marker gMarker = (app.maps.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		try {
			// The tag is boxed in an ObjectWrapper for the delegate, and getTag unwraps it on the
			// way back.
			gMarker.delegate.setTag(new ObjectWrapper(obj));
		} catch (RemoteException e) {
			throw new RemoteCallException(e);
		}
	}

	public void setVisible(boolean z) {
		app.maps.Marker gMarker = (app.maps.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		try {
			gMarker.delegate.setVisible(z);
		} catch (RemoteException e) {
			throw new RemoteCallException(e);
		}
	}

	public void showInfoWindow() {
		app.maps.Marker gMarker = (app.maps.Marker) getGInstance();
		Objects.requireNonNull(gMarker);
		try {
			gMarker.delegate.showInfoWindow();
		} catch (RemoteException e) {
			throw new RemoteCallException(e);
		}
	}
}
