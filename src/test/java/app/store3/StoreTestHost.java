package app.store3;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Test host for the store screens: the server stand-in and the device location. */
final class StoreTestHost {
    private StoreTestHost() {
    }

    /** Starts the stand-in; returns this test's Application. */
    static Application start() {
        StubServer.start();
        return RuntimeEnvironment.getApplication();
    }

    /** Grants location and puts the device at the given GPS fix. */
    static void locate(Application app, double lat, double lon) {
        // Both permissions are granted, so either a fine or a coarse check passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled. With GPS off, the listing shows the settings dialog
        // instead.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }
}
