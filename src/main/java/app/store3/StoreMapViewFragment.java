/*
 * Shows stores as map markers and reports a tapped store to the parent fragment. Stores, tag
 * filters and a bottom padding arrive as arguments in onCreate. onViewCreated creates the map view
 * and requests the map asynchronously, then onMapReady centres the camera and calls updateMarkers,
 * which fills markersById and storesById and applies the tag filter. Lifecycle methods forward to
 * the map view; onResume and onPause register and unregister the location receiver and start and
 * stop location updates. Flags read through Analytics.get, all defaulting to false or 15, switch
 * on the location layer, the GPS prompt and moving the camera on a location fix.
 */
package app.store3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xms.g.maps.CameraUpdateFactory;
import org.xms.g.maps.ExtensionMap;
import org.xms.g.maps.MapView;
import org.xms.g.maps.OnMapReadyCallback;
import org.xms.g.maps.model.BitmapDescriptorFactory;

import app.loyalty.store.Badge;
import app.loyalty.store.StoreItem;
import app.maps.LatLng;
import app.maps.Marker;
import app.maps.MarkerOptions;
import app.qrcode.StateGeoData;
import app.analytics2.Analytics;
import callbacks.StoreListCallbacks;

import my.com.tordenor.R;

public class StoreMapViewFragment extends LocationFragment implements OnMapReadyCallback, ExtensionMap.OnMarkerClickListener {

    /**
     * Set in onAttach only when the parent fragment implements StoreListCallbacks; if it stays
     * null, marker taps are ignored.
     */
    public StoreListCallbacks listener;

    /**
     * These are required tag labels; updateShowHideMarkers shows a marker only when its store
     * carries every one of them.
     */
    public final ArrayList<String> tagFilters;

    public List<StoreItem> stores;
    public MapView mapView;
    public ExtensionMap map;

    public int mapBottomPadding;
    public CoordinatorLayout coordinatorLayout;

    /**
     * Both maps are keyed by StoreItem.id and rebuilt together by updateMarkers, and markersById
     * drives the visibility filtering.
     */
    public final HashMap<Long, Marker> markersById = new HashMap<>();
    public final HashMap<Long, StoreItem> storesById = new HashMap<>();

    public StoreMapViewFragment() {
        // Required public no-argument constructor
        tagFilters = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_store_fragment_store_map, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof StoreListCallbacks) {
            listener = (StoreListCallbacks) getParentFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing ARG_STORES list becomes an empty list; with no arguments at all, stores
            // stays null, which updateMarkers also accepts.
            ArrayList<StoreItem> storeList = arguments.getParcelableArrayList("ARG_STORES");

            stores = storeList;
            if (storeList == null) {
                stores = new ArrayList<>();
            }

            // The filters are replaced only when this argument is present; otherwise the list
            // created in the constructor stays empty.
            ArrayList<String> tagList = arguments.getStringArrayList("ARG_STORE_TAG_FILTERS");
            if (tagList != null) {
                tagFilters.clear();
                tagFilters.addAll(tagList);
            }

            // getInt returns 0 when the key is absent, so the map view then gets no bottom
            // padding.
            mapBottomPadding = arguments.getInt("ARG_STORE_MAP_VIEW_BOTTOM_PADDING");
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // These steps mirror onResume in reverse order: updates stop, the receiver is removed, and
        // the map view is paused.
        stopLocationUpdates();
        // Must stay paired with the registerReceiver call in onResume. Unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        requireActivity().unregisterReceiver(locationHelper);
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Listens for location provider changes while resumed; onPause removes the same
        // locationHelper receiver.
        requireActivity().registerReceiver(locationHelper, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        startLocationUpdates();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Workaround: the map view saves its state into a copy of the given bundle.
        Bundle workaroundBundle = new Bundle(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(workaroundBundle);
        }
        // The key must match the one read in onViewCreated, or the map view loses its saved state.
        outState.putBundle("BUNDLE_MAP_VIEW_SAVE_STATE_WORKAROUND", workaroundBundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.vBackgroundLoaderView);

        coordinatorLayout = view.findViewById(R.id.vMapCoordinatorLayout);

        mapView = (MapView) view.findViewById(R.id.vMapView);

        // On first creation this stays null and the map view starts fresh; after recreation it
        // receives the bundle saved in onSaveInstanceState.
        Bundle mapViewWorkaroundBundle = null;
        if (savedInstanceState != null) {
            mapViewWorkaroundBundle = savedInstanceState.getBundle("BUNDLE_MAP_VIEW_SAVE_STATE_WORKAROUND");
        }

        if (mapView != null) {
            mapView.onCreate(mapViewWorkaroundBundle);
            // Map setup waits for onMapReady; until then map is null, so updateMarkers and
            // refreshLocationLayer do nothing.
            mapView.getMapAsync(this);
            mapView.setPadding(0, 0, 0, mapBottomPadding);
        }

        if (!hasLocationPermission()) {
            requestLocationPermission();
        }

        // A shortcut to the location settings is offered only when the tracker flag is on and the
        // GPS provider is disabled.
        if (Analytics.get(":loyalty:store:enableGpsCurrentLocationTracker", false) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (coordinatorLayout != null) {
                Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.loyalty2_store_deviceGpsDisabled, (int) TimeUnit.SECONDS.toMillis(8));
                snackbar.setAction(R.string.loyalty2_store_goEnableGps, new MapLocationSettingsListener(this));

                /* This will set the Snackbar on top of the screen */
                View snackbarView = snackbar.getView();
                // Snackbar.make was given the CoordinatorLayout, so the snackbar view's layout
                // params can be cast to CoordinatorLayout.LayoutParams to change its gravity.
                ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
                final int SNACK_BAR_TOP_POSITION = 48;
                ((CoordinatorLayout.LayoutParams) layoutParams).gravity = SNACK_BAR_TOP_POSITION;

                snackbar.show();
            }
        }
    }

    @Override
    public void onMapReady(ExtensionMap map) {
        this.map = map;

        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);

        map.setOnMarkerClickListener(this);

        // This runs after map is assigned because refreshLocationLayer returns without effect
        // while map is null.
        refreshLocationLayer();

        LatLng centerPoint = null;
        // The centre is chosen in this order: GPS last known fix, then network last known fix,
        // then the MALAYSIA entry of StateGeoData with its factor as zoom. For example, with no
        // GPS fix and a network fix at 1.5, 103.5, the camera centres there at the configured
        // zoom, which defaults to 15.
        if (hasLocationPermission()) {
            @SuppressLint("MissingPermission") Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if (lastKnownLocation == null) {
                lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (lastKnownLocation != null) {
                centerPoint = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            }
        }
        if (centerPoint != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, Analytics.get(":loyalty:store:mapCameraZoomLevel", 15F)));
        } else {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(
                            StateGeoData.getLatitude(StateGeoData.MalaysianState.MALAYSIA),
                            StateGeoData.getLongitude(StateGeoData.MalaysianState.MALAYSIA)),
                    StateGeoData.getFactor(StateGeoData.MalaysianState.MALAYSIA)));
        }
        // This draws the stores from the arguments; any earlier call to updateMarkers returned
        // without effect because map was still null.
        updateMarkers(stores);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs for either value of hidden, so the location layer is refreshed and updates are
        // started on both hide and show.
        refreshLocationLayer();
        startLocationUpdates();
    }

    @Override
    public void showPermissionRationale() {
        if (coordinatorLayout != null) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.loyalty2_store_locationPermissionDenied, (int) TimeUnit.SECONDS.toMillis(8));
            // The button here asks for the permission again, whereas onLocationPermissionDenied
            // sends the user to the system settings instead.
            snackbar.setAction(R.string.general_allow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLocationPermission();
                }
            });

            /* This will set the Snackbar on top of the screen */
            View snackbarView = snackbar.getView();
            ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
            final int SNACK_BAR_TOP_POSITION = 48;
            ((CoordinatorLayout.LayoutParams) layoutParams).gravity = SNACK_BAR_TOP_POSITION;

            snackbar.show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        /* Disable continuously monitoring the location data. */
        stopLocationUpdates();

        // Updates stop after the first fix, so the camera moves at most once per start of updates,
        // and only when the flag is on and map exists.
        if (Analytics.get(":loyalty:store:moveCameraToUserLocationWhenReady", false)) {
            // Set default camera position to user's last known location.
            LatLng userLastCoordinate = new LatLng(location.getLatitude(), location.getLongitude());
            if (map != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(userLastCoordinate, Analytics.get(":loyalty:store:mapCameraZoomLevel", 15F)));
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    public void updateMarkers(List<StoreItem> storeItems) {
        if (map == null) {
            return;
        }

        // Everything is cleared before the empty check, so a null or empty list leaves the map
        // with no markers.
        map.clear();
        markersById.clear();
        storesById.clear();

        if (storeItems == null || storeItems.size() == 0) {
            return;
        }

        for (StoreItem storeItem : storeItems) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .title(storeItem.imageUrl)
                    .position(new LatLng(storeItem.latitude, storeItem.longitude))
                    .icon(BitmapDescriptorFactory.defaultMarker()));

            // A null marker is skipped, and its store is left out of both maps. A duplicate id
            // overwrites the earlier entries, so the earlier marker stays on the map but is no
            // longer filtered.
            if (marker != null) {
                marker.setTag(storeItem);
                markersById.put(storeItem.id, marker);
                storesById.put(storeItem.id, storeItem);
            }
        }

        // The current filters are applied again to the newly created markers.
        updateShowHideMarkers(tagFilters);
    }

    public synchronized void updateShowHideMarkers(ArrayList<String> tags1) {
        // Filter tags are lower-cased into a copy, and containsAll requires every filter tag among
        // the store's badge labels. With filters halal and wifi, a store labelled halal and wifi
        // stays visible, while one labelled only halal is hidden.
        ArrayList<String> tags = new ArrayList<>();
        if (tags1 != null) {
            for (String tag : tags1) {
                tags.add(tag.toLowerCase());
            }
        }

        if (markersById.isEmpty()) {
            return;
        }

        // With no filters, every marker is shown.
        if (tags.isEmpty()) {
            for (Marker marker : markersById.values()) {
                marker.setVisible(true);
            }
        } else {
            for (Marker marker : markersById.values()) {
                StoreItem storeItem = (StoreItem) marker.getTag();

                // A marker without a StoreItem tag is hidden whenever filters are set.
                if (storeItem != null) {
                    ArrayList<String> storeTags = new ArrayList<>();
                    for (Badge badge : storeItem.tags) {
                        storeTags.add(badge.label);
                    }

                    if (!storeTags.containsAll(tags)) {
                        marker.setVisible(false);
                        continue;
                    }

                    marker.setVisible(true);
                } else {
                    marker.setVisible(false);
                }
            }
        }
    }

    public void refreshLocationLayer() {
        // When the flag is off, the location layer and its button are left as the map already has
        // them.
        if (!Analytics.get(":loyalty:store:enableGpsCurrentLocationTracker", false)) {
            return;
        }

        if (map != null) {
            // Both follow the current permission, so they turn off again if the permission was
            // revoked.
            map.setMyLocationEnabled(hasLocationPermission());
            map.getUiSettings().setMyLocationButtonEnabled(hasLocationPermission());
        }
    }

    /**
     * Same steps as onHiddenChanged: enable the location layer now that permission exists and
     * begin updates.
     */
    @Override
    public void onLocationPermissionGranted() {
        refreshLocationLayer();
        startLocationUpdates();
    }

    @Override
    public void onLocationPermissionDenied() {
        if (coordinatorLayout != null) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.loyalty2_store_locationPermissionDenied, (int) TimeUnit.SECONDS.toMillis(8));
            snackbar.setAction(R.string.general_allow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens this app's details page in the system settings, where the permission
                    // can be granted after a denial.
                    if (getActivity() != null) {
                        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
                        settingsIntent.setData(uri);
                        startActivity(settingsIntent);
                    }
                }
            });

            /* This will set the Snackbar on top of the screen */
            View snackbarView = snackbar.getView();
            ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
            final int SNACK_BAR_TOP_POSITION = 48;
            ((CoordinatorLayout.LayoutParams) layoutParams).gravity = SNACK_BAR_TOP_POSITION;

            snackbar.show();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (listener != null) {
            if (marker.getTag() != null) {
                listener.onStoreSelected((StoreItem) marker.getTag());
            }
        }

        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs after the store is reported.
        return false;
    }
}
