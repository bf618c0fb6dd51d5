/*
 * Holds the location-permission flow and the location-update start and stop for store screens,
 * with the permission outcome left to subclasses. onAttach must run first, because it creates the
 * LocationManager and the LocationTracker that the other methods use. requestLocationPermission
 * asks for both location permissions under one request code. onRequestPermissionsResult then
 * routes the answer to exactly one of the three abstract callbacks. startLocationUpdates registers
 * this fragment as listener on the best enabled provider, and stopLocationUpdates removes that
 * registration.
 */
package app.store3;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Locale;

import location.LocationTracker;
import location.LocationTracker.PermissionCallback;
import app.loyalty.ui.BaseLoyaltyFragment;

/**
 * Requests current location and assists with the Android-specific permission requests
 * Needs to subclass and override callback functions whenever permission is handled.
 */
public abstract class LocationFragment extends BaseLoyaltyFragment
        implements PermissionCallback, LocationListener {

    /**
     * Both permissions are requested together, but the result handler only inspects the first
     * entry, the coarse one.
     */
    public static final String[] LOCATION_PERMISSIONS = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public LocationManager locationManager;
    public LocationTracker locationHelper;

    public abstract void onLocationPermissionGranted();
    public abstract void showPermissionRationale();
    public abstract void onLocationPermissionDenied();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        locationManager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        // The tracker receives this fragment as its PermissionCallback.
        locationHelper = new LocationTracker(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderStateChanged(boolean switchedOn) {
        // GPS switched on while the screen is shown: start listening for a fix.
        if (switchedOn) {
            startLocationUpdates();
        }
    }

    @Override
    public final void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }

    public final void requestLocationPermission() {
        // The request code 32001 must match the case in onRequestPermissionsResult; results with
        // any other code are ignored.
        requestPermissions(LOCATION_PERMISSIONS, 32001);
    }

    @Override
    public final void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 32001:
                // If the permission is granted, returns 0 and process the location.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.onLocationPermissionGranted();
                } else {
                    // Android returns true here when the user denied before without choosing not
                    // to be asked again. The cast assumes the host context is an Activity.
                    boolean shouldProvideRationale =
                            ActivityCompat.shouldShowRequestPermissionRationale((Activity) requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (shouldProvideRationale) {
                        this.showPermissionRationale();
                    } else {
                        this.onLocationPermissionDenied();
                    }
                }
                break;
            default:
                // don't care
                break;
        }
    }

    /**
     * Either permission is enough, so coarse-only access still counts as granted.
     */
    public final boolean hasLocationPermission() {
        return
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED;
    }

    public final void startLocationUpdates() {
        // Without permission this returns silently, without registering for updates.
        if (!this.hasLocationPermission()) {
            return;
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.NO_REQUIREMENT);

        // Passing true limits the list to enabled providers; the criteria set no accuracy
        // requirement.
        List<String> providers = locationManager.getProviders(criteria, true);
        for (int i = 0; i < providers.size(); i++) {
            // Names are lowercased so the lookups below match regardless of case, for example
            // ["GPS", "Network"] becomes ["gps", "network"] and picks "gps".
            providers.set(i, providers.get(i).toLowerCase(Locale.ROOT));
        }
        // The preference order is fused, then gps, then network. Any other provider set, such as
        // one with only "passive", yields null, and then nothing is requested.
        String locationProvider = providers.contains("fused") ?
                "fused" : (providers.contains("gps") ? "gps" : (providers.contains("network") ? "network" : null));
        // Updates come at most every 1000 ms with no minimum distance and arrive in
        // onLocationChanged, which is empty here.
        if (locationProvider != null) {
            //noinspection MissingPermission
            locationManager.requestLocationUpdates(locationProvider, 1000, 0, this);
        }
    }

    /**
     * Removes every update request that has this fragment as listener.
     */
    public final void stopLocationUpdates() {
        //noinspection MissingPermission
        locationManager.removeUpdates(this);
    }
}
