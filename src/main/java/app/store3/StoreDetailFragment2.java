/*
 * Shows one store, picked by the id passed in the fragment arguments, as a marker on a map with
 * its details in a bottom sheet. onAttach builds a StoreListingPresenter with this fragment as its
 * view, and onViewCreated asks it to load storeId. The StoreDetailView methods below switch the
 * screen between the loading, loaded, error and not-found states. The map arrives asynchronously,
 * so onMapReady and showStore can run in either order. The stores map carries the loaded store
 * across, and whichever of the two runs second adds the marker. Showing the user's location
 * depends on a flag and on a granted permission.
 */
package app.store3;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obtevia.design.widget.alert.AlertView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.xms.g.maps.CameraUpdateFactory;
import org.xms.g.maps.ExtensionMap;
import org.xms.g.maps.ExtensionMap.OnMarkerClickListener;
import org.xms.g.maps.MapView;
import org.xms.g.maps.OnMapReadyCallback;
import org.xms.g.maps.model.BitmapDescriptorFactory;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.maps.LatLng;
import app.maps.Marker;
import app.maps.MarkerOptions;
import my.com.tordenor.R;
import app.store4.RemoteSource;
import api3.ServiceLocator;
import app.store2.AppConfig;
import app.loyalty.store.Badge;
import app.loyalty.store.OfferRepository;
import app.loyalty.store.StoreItem;
import app.store.StoreListingPresenter;
import storeview.StoreDetailView;
import app.logging.LogTags;
import app.qrcode.StateGeoData;

/**
 * Shows a single store's details on a map, with the store info in a bottom sheet.
 */
public class StoreDetailFragment2 extends BaseLoyaltyFragment implements StoreDetailView, OnMapReadyCallback, OnMarkerClickListener {

    /**
     * Requested together under request code 10001; onRequestPermissionsResult checks only the
     * first result, which is coarse location given this order.
     */
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Read from the "__sid" argument in onCreate and stays 0 when there are no arguments; used
     * both to load the store and as the key into stores and markers.
     */
    public long storeId;
    public StoreListingPresenter presenter;
    public ContentLoadingProgressBar loadingIcon;
    public ProgressBar backgroundLoader;
    public AlertView alertView;

    public MapView mapView;
    public ExtensionMap mapController;

    /**
     * Marker per store id; after showStore runs with a map, it holds at most the loaded store's
     * marker.
     */
    public HashMap<Long, Marker> markers;
    public Marker selectedMarker;
    /**
     * Cleared and refilled by each showStore, so it holds at most one store; also read by
     * onMapReady, buildMapQuery and the direction button.
     */
    public HashMap<Long, StoreItem> stores;
    /**
     * Set in onMapReady; showStore selects a marker only once this is true.
     */
    public boolean mapReady = false;

    public BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    public LinearLayout bottomSheet;
    public TextView storeName;
    public TextView storeState;
    public TextView newStoreLabel;
    public TextView operationHours;
    public TextView contactNumber;
    public TextView storeTags;
    public TextView storeAddress;
    public FloatingActionButton directionFab;


    public StoreDetailFragment2() {
        markers = new HashMap<>();
        stores = new HashMap<>();
    }

    @Override
    public void onMapReady(ExtensionMap mapController) {
        this.mapController = mapController;
        mapReady = true;
        if (this.mapController.getUiSettings() != null) {
            this.mapController.getUiSettings().setMapToolbarEnabled(false);
            this.mapController.getUiSettings().setZoomControlsEnabled(false);
        }

        // The same flag gates the permission request in onStart; enableMyLocation still returns
        // early when neither permission is granted.
        if ((Boolean) Analytics.get(":loyalty:store:enableGpsCurrentLocationTracker", false)) {
            enableMyLocation();
        }

        final StateGeoData.MalaysianState state = StateGeoData.MalaysianState.MALAYSIA;
        final LatLng init = new LatLng(StateGeoData.getLatitude(state), StateGeoData.getLongitude(state));
        // Starts the camera on the MALAYSIA entry of StateGeoData, using its factor as the zoom,
        // before any store is selected.
        this.mapController.moveCamera(CameraUpdateFactory.newLatLngZoom(init, StateGeoData.getFactor(state)));

        // A store that loaded before the map was ready is shown again so its marker is added.
        if (!stores.isEmpty()) {
            showStore(stores.values().iterator().next());
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        selectMarker(marker);
        // Returning true marks the click as handled; selectMarker shows the info window and moves
        // the camera.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new presenter is built on every attach, and onDetach disposes it.
        final RemoteSource remoteSource = ServiceLocator.getInstance().buildService().create(RemoteSource.class);
        final OfferRepository repository = new OfferRepository(remoteSource, AppConfig.getDatabase().getStoreDao());

        this.presenter = new StoreListingPresenter(repository, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            storeId = args.getLong("__sid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.loyalty_store_fragment_store_detail_with_map, container, false);
        loadingIcon = rootView.findViewById(R.id.vLoadingIcon);
        backgroundLoader = rootView.findViewById(R.id.vBackgroundLoaderView);
        alertView = rootView.findViewById(R.id.vAlertView);

        mapView = rootView.findViewById(R.id.vMapView);
        if (null != mapView) {
            // Restores the map's own state from the nested bundle written in onSaveInstanceState.
            Bundle mapViewSaveState = null != savedInstanceState ?
                    savedInstanceState.getBundle("mapViewSaveState") : null;

            // MapView needs its lifecycle forwarded, starting with onCreate; getMapAsync then
            // calls onMapReady once the map exists.
            mapView.onCreate(mapViewSaveState);
            mapView.getMapAsync(this);
        }

        LinearLayout bottomSheet = rootView.findViewById(R.id.vStoreDetailBottomSheet);
        this.bottomSheet = bottomSheet;
        if (bottomSheet!= null) {
            BottomSheetBehavior<LinearLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            this.bottomSheetBehavior = behavior;
            // Hideable at first; showStore turns this off once a store is shown.
            bottomSheetBehavior.setHideable(true);
        }

        storeName = rootView.findViewById(R.id.vStoreName);
        rootView.findViewById(R.id.vStoreStateContainer);
        storeState = rootView.findViewById(R.id.vStoreState);
        newStoreLabel = rootView.findViewById(R.id.vIsNewStoreLabel);
        storeTags = rootView.findViewById(R.id.vStoreTags);
        operationHours = rootView.findViewById(R.id.vStoreOperationHours);
        contactNumber = rootView.findViewById(R.id.vStoreContactNumber);
        storeAddress = rootView.findViewById(R.id.vStoreAddress);

        directionFab = rootView.findViewById(R.id.vStoreDirectionFab);
        // Opens a geo: URI in any app that handles ACTION_VIEW. Example: latitude 3.1, longitude
        // 101.6, an empty prefix and imageUrl "Shop" give geo:3.1,101.6?q=Shop. With no store the
        // coordinates become 0 and the query is empty, giving geo:0,0?.
        directionFab.setOnClickListener(v -> {
            final long id = storeId;
            try {
                String lat = String.format("%s", stores.get(id) == null ? 0 : stores.get(id).latitude);
                String lng = String.format("%s", stores.get(id) == null ? 0 : stores.get(id).longitude);
                String query = buildMapQuery(id);
                Uri uri = Uri.parse(String.format("geo:%s,%s?%s", lat, lng, query));

                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // Pop up a toast indicating that this feature is unavailable.
                Toast.makeText(getContext(), "You don't have any map related application installed", Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Loading starts only after every view field above is bound, because the show methods
        // write into those views.
        this.presenter.loadStore(this.storeId);
    }

    @Override
    public void onDestroy() {
        // Each MapView lifecycle call is forwarded the same way, and each one allows for a layout
        // without the map view.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the presenter created in onAttach.
        this.presenter.dispose();
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 10001 is the request code used by onStart and by the dialog below; an empty result array
        // is ignored.
        if ((requestCode == 10001) && (grantResults.length > 0)) {
            // Only the first result is checked, which is coarse location given the order of
            // LOCATION_PERMISSIONS.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableMyLocation();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle(R.string.loyalty2_store_title_permissionRequired)
                        .setMessage(R.string.loyalty2_store_locationPermissionDenied)
                        .setPositiveButton(getString(R.string.general_allow), (dialog, which) -> {
                            // Allow asks again with the same code, so a further denial comes back
                            // here and shows this dialog again.
                            requestPermissions(
                                    StoreDetailFragment2.LOCATION_PERMISSIONS,
                                    10001
                            );
                        })
                        .setNegativeButton(getString(R.string.general_dismiss), new DismissClickListener());
                builder.setCancelable(true);
                builder.create().show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies outState's entries, then lets the map add its own; the bundle is stored under the
        // key that onCreateView reads back.
        Bundle mapViewSaveState = new Bundle(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewSaveState);
        }
        outState.putBundle("mapViewSaveState", mapViewSaveState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }

        if ((Boolean) Analytics.get(":loyalty:store:enableGpsCurrentLocationTracker", false)) {
            // Request missing location permissions
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(LOCATION_PERMISSIONS, 10001);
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

    @Override
    public void showLoading() {
        // Hides the details, the direction button and any earlier alert while the loaders show.
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }
        if (backgroundLoader != null) {
            backgroundLoader.setVisibility(View.VISIBLE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (bottomSheet != null) {
            bottomSheet.setVisibility(View.GONE);
        }
        if (directionFab != null) {
            directionFab.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(Throwable e) {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        if (backgroundLoader != null) {
            backgroundLoader.setVisibility(View.GONE);
        }
        if (bottomSheet != null) {
            bottomSheet.setVisibility(View.GONE);
        }
        if (directionFab != null) {
            directionFab.setVisibility(View.GONE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.VISIBLE);
            // Retry loads this store again with loadStore(storeId).
            alertView.c(e.getMessage(), getString(R.string.general_retry),
                    (v) -> StoreDetailFragment2.this.presenter.loadStore(storeId));
        }
    }

    @Override
    public void showStoreNotFound() {
        // Reuses the error screen, with the no-content text as the message and the same retry
        // action.
        showError(new Exception(getString(R.string.loyalty2_store_detail_desc_noContent)));
    }

    public void hideLoading() {

    }

    /**
     * Shows the loaded store as a marker on the map and its details in the bottom sheet.
     */
    @Override
    public void showStore(final StoreItem store) {
        // Switches the screen from the loading or error state to the loaded state before the
        // details are filled in.
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        if (backgroundLoader != null) {
            backgroundLoader.setVisibility(View.GONE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (bottomSheet != null) {
            bottomSheet.setVisibility(View.VISIBLE);
        }
        if (directionFab != null) {
            directionFab.setVisibility(View.VISIBLE);
        }

        // Keep only the loaded store, keyed by its id
        stores.clear();
        // Keyed by store.id, while the rest of this method and the other readers look up storeId,
        // so the two must be equal.
        stores.put(store.id, store);
        if (this.mapController != null) {
            // Remove previous markers before add new ones
            mapController.clear();

            // The map is cleared first, so markers never keeps a marker that is no longer on it.
            markers.clear();
            StoreItem _store = store;
            Marker marker = mapController.addMarker(new MarkerOptions()
                    .title(_store.imageUrl)
                    .position(new LatLng(_store.latitude, _store.longitude))
                    .icon(BitmapDescriptorFactory.defaultMarker())
            );
            if (marker != null) {
                // The tag lets a marker be traced back to its StoreItem.
                marker.setTag(_store);
                markers.put(_store.id, marker);
            }

            // Set after markers are added so taps reach onMarkerClick.
            this.mapController.setOnMarkerClickListener(this);
        }

        // Reset the selection and apply the tag filter to the markers
        synchronized (this) {
            // Closes the previous selection's info window, so only the marker selected below shows
            // one.
            if (selectedMarker != null) {
                selectedMarker.hideInfoWindow();
                selectedMarker = null;
            }

            // Tags a marker must have to stay visible; none here
            ArrayList<String> tagsList = new ArrayList<>();

            // With tagsList empty, containsAll is true for any store, so every marker is made
            // visible.
            if (!markers.isEmpty()) {
                // Each marker uses the loaded store's tags, looked up by storeId; requireNonNull
                // throws NullPointerException when stores has no entry under that key.
                for (Marker marker : markers.values()) {
                    // Get store
                    StoreItem store1 = stores.get(storeId);

                    // Check not null
                    Objects.requireNonNull(store1);

                    // Labels are lowercased, so a filter tag only matches when it is also
                    // lowercase.
                    ArrayList<String> storeTagList = new ArrayList<>();
                    for (Badge badge : store1.tags) {
                        // A badge with a null label is skipped, like in the tag text below.
                        if (badge.label == null) {
                            continue;
                        }
                        storeTagList.add(badge.label.toLowerCase());
                    }

                    // Filter the markers based on the tags
                    marker.setVisible(storeTagList.containsAll(tagsList));
                }
            }
        }

        // Select the store's marker once the map is ready
        if (mapReady) {
            // Takes the first marker once markers holds an entry for storeId; markers was just
            // cleared and refilled, so it has at most one entry, the loaded store's marker.
            Marker marker = null;
            long id = storeId;

            if (!markers.isEmpty()) {
                for (Marker currentMarker : markers.values()) {
                    if (markers.get(id) == null) {
                        continue;
                    }

                    marker = currentMarker;
                    break;
                }
            }
            if (marker != null) {
                selectMarker(marker);
            }
        }

        // Refresh the info in BottomSheet UI
        if (storeName != null) {
            // The name and state texts are always set, even when empty; the fields further down
            // are hidden instead when they are empty.
            storeName.setText(store.imageUrl);
        }
        if (storeState != null) {
            storeState.setText(store.phone);
        }
        // Tag text sits behind its own flag; with the flag off, storeTags keeps the visibility the
        // layout gave it.
        if ((Boolean) Analytics.get(":loyalty:store:showTagOnStoreDetail", false)
                && storeTags != null)
        {
            if (store.tags.isEmpty()) {
                storeTags.setVisibility(View.GONE);
            } else {
                storeTags.setVisibility(View.VISIBLE);
                // Appends "#label " for each badge with a non-empty label, e.g. Halal and Wifi
                // give "#Halal #Wifi " with a trailing space; if every label is null or empty, the
                // view stays visible with empty text.
                StringBuilder tags = new StringBuilder();
                for (Badge badge : store.tags) {
                    if (badge.label != null && !badge.label.isEmpty()) {
                        tags.append("#").append(badge.label).append(" ");
                    }
                }
                storeTags.setText(tags);
            }
        }
        if (newStoreLabel != null) {
            newStoreLabel.setVisibility(store.featured ? View.VISIBLE : View.GONE);
            // The text is set only while the label is shown, and comes from a fixed string
            // resource rather than from the store.
            if (newStoreLabel.getVisibility() == View.VISIBLE) {
                newStoreLabel.setText(R.string.loyalty2_store_detail_label_isNewStore);
            }
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing label hides its view; shown
        // values are trimmed.
        if (TextUtils.isEmpty(store.discountLabel)) {
            if (operationHours != null) {
                operationHours.setVisibility(View.GONE);
            }
        } else if (operationHours != null) {
            operationHours.setVisibility(View.VISIBLE);
            operationHours.setText(store.discountLabel != null ? store.discountLabel.trim() : null);
        }
        if (TextUtils.isEmpty(store.priceLabel)) {
            if (contactNumber != null) {
                contactNumber.setVisibility(View.GONE);
            }
        } else if (contactNumber != null) {
            contactNumber.setVisibility(View.VISIBLE);
            contactNumber.setText(store.priceLabel != null ? store.priceLabel.trim() : null);
        }
        // Same hide-when-empty rule, calling formatAddress once for the test and again for the
        // text.
        if (TextUtils.isEmpty(store.formatAddress())) {
            if (storeAddress != null) {
                storeAddress.setVisibility(View.GONE);
            }
        } else if (storeAddress != null) {
            storeAddress.setVisibility(View.VISIBLE);
            storeAddress.setText(store.formatAddress());
        }

        // Re-measure the bottom sheet so it wraps its new content
        if (bottomSheetBehavior != null) {
            if (bottomSheet != null) {
                // The listener sets the peek height after the next layout pass, when the new text
                // heights are known.
                bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new WrapContentLayoutListener(StoreDetailFragment2.this));
                // Once a store is shown, the sheet can no longer be swiped away.
                bottomSheetBehavior.setHideable(false);
                Log.d(LogTags.TAG,
                        "+++ LayoutWrapContentUpdater wrapContentAgain on subTreeRoot=[" + bottomSheet + "], with w=0 and h=0");
                if (bottomSheet != null) {
                    ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                    // Each dimension is measured EXACTLY at its current size when it has been laid
                    // out and is not wrap_content. Otherwise the spec is 0, which is UNSPECIFIED
                    // with no size, so the sheet measures to fit its content.
                    bottomSheet.measure(layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT && bottomSheet.getWidth() > 0
                                    ? View.MeasureSpec.makeMeasureSpec(bottomSheet.getWidth(), View.MeasureSpec.EXACTLY) : 0,
                            layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT && bottomSheet.getHeight() > 0
                                    ? View.MeasureSpec.makeMeasureSpec(bottomSheet.getHeight(), View.MeasureSpec.EXACTLY) : 0);
                    LogTags.relayoutChildren(bottomSheet);
                    // Schedules the layout pass that fires the listener added above.
                    bottomSheet.requestLayout();
                }
            }
        }

    }

    public String buildMapQuery(final long storeId) {
        // The prefix comes from Analytics.get and defaults to empty.
        String prefix = (String) Analytics.get(":loyalty:store:storeQueryPrefix", "");
        String query = "q=" + prefix;

        // Yields "q=" plus the prefix plus imageUrl, or plus description when imageUrl is empty.
        // Yields "" when the store is missing or has neither, which leaves the geo URI with no
        // query.
        StoreItem store = stores.isEmpty() ? null : stores.get(storeId);
        if (store != null) {
            if (!TextUtils.isEmpty(store.imageUrl)) {
                query += store.imageUrl;
            } else if (!TextUtils.isEmpty(store.description)) {
                query += store.description;
            } else {
                query = "";
            }
        } else {
            query = "";
        }
        return query;
    }

    public void enableMyLocation() {
        // Returns early only when both permissions are missing, so coarse location alone is
        // enough.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Before onMapReady there is no map and nothing is enabled; onMapReady calls this again
        // when the flag is on.
        if (mapController != null) {
            mapController.setMyLocationEnabled(true);
            if (mapController.getUiSettings() != null) {
                mapController.getUiSettings().setMyLocationButtonEnabled(true);
            }
        }
    }

    public void selectMarker(Marker marker) {
        // Made visible first, in case the tag filter hid it.
        marker.setVisible(true);
        marker.showInfoWindow();
        if (mapController != null) {
            // Zooms to level 14 centred on the marker; without a map only the selection is
            // recorded.
            mapController.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14));
        }
        selectedMarker = marker;
    }
}
