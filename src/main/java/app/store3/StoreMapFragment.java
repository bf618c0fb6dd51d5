/*
 * Screen that lays a store map under two bottom sheets, one holding a StoreListingFragment and one
 * holding a StoreDetailFragment, and swaps between the sheets as stores are selected.
 * onViewCreated checks map services. If they are unavailable, no map fragment is created, and each
 * sheet is expanded and locked when shown so that the listing or the detail fills the screen.
 * onStoreSelected moves the camera to the store's marker, shows the detail sheet and records the
 * store for the direction button; onStoreDeselected and the back button return to the listing
 * through updateBottomSheets. Store list callbacks push the filtered stores into the map's
 * markers.
 */
package app.store3;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.Analytics;
import app.maps.Marker;
import callbacks.StoreListCallbacks;
import callbacks.StoreSelectionCallbacks;
import filters.FilterCriteria;
import org.xms.g.common.ExtensionApiAvailability;
import org.xms.g.maps.CameraUpdateFactory;
import org.xms.g.maps.ExtensionMap;
import app.loyalty.store.Badge;
import app.loyalty.store.LayoutMode;
import app.loyalty.store.Orientation;
import app.loyalty.store.StoreItem;
import my.com.tordenor.R;

public class StoreMapFragment extends Fragment implements StoreSelectionCallbacks, StoreListCallbacks{
    public BottomSheetBehavior<View> listingBottomSheet;
    public View listingBottomSheetView;
    public BottomSheetBehavior<View> detailBottomSheet;
    public View detailBottomSheetView;
    public FloatingActionButton directionFab;
    public FloatingActionButton backFab;

    /**
     * Defaults apply only without an arguments bundle; the values are passed unchanged to the
     * StoreListingFragment created in onViewCreated.
     */
    public ArrayList<Badge> tagFilters = new ArrayList<>();
    public Orientation orientation = Orientation.VERTICAL;
    public LayoutMode layoutType = LayoutMode.LIST;

    /**
     * Set in onViewCreated from the services check and read by both sheet methods to choose
     * between locked full-screen sheets and draggable peeking ones.
     */
    public boolean mapUnavailable;

    /**
     * One instance for the fragment's life: a selection either refreshes it in place or adds it to
     * the detail frame, and back removes it again.
     */
    public StoreDetailFragment detailFragment = new StoreDetailFragment();
    /**
     * Assigned only when map services are available, so it stays null otherwise and every map
     * access checks for that.
     */
    public StoreMapViewFragment mapFragment;

    public FrameLayout mapFrame;
    public DisplayMetrics displayMetrics;
    /**
     * Read once per instance; multiplied by the screen height, it gives both sheets' peek height
     * and the map's bottom padding, e.g. 0.5 of 2000 px is 1000 px.
     */
    public final float peekHeightRatio =
            Analytics.get(":loyalty:store:mapBottomSheetPeekHeightRatio", 0.5F).floatValue();

    /**
     * Last store passed to onStoreSelected; onStoreDeselected leaves it set, and the direction
     * button reads it.
     */
    public StoreItem selectedStore;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            //noinspection unchecked
            tagFilters = (ArrayList<Badge>) getArguments().getSerializable("ARG_STORE_TAG_FILTERS");
            orientation = (Orientation) getArguments().getSerializable("ARG_STORE_ORIENTATION_TYPE");
            layoutType = (LayoutMode) getArguments().getSerializable("ARG_STORE_LAYOUT_TYPE");
        }

        // Enabled from the start, so it receives every back press while this fragment is started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override public void handleOnBackPressed() {
                // While the detail fragment has reached state 7, back closes it first
                if (detailFragment.isResumed()) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    // Removing the detail fragment and then calling updateBottomSheets brings the
                    // listing sheet back and hides the detail sheet and both buttons.
                    transaction.remove(detailFragment);
                    transaction.commit();
                    updateBottomSheets();
                } else {
                    // Disabling first keeps the dispatcher from handing the forwarded press back
                    // to this callback; it is not re-enabled later.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        };
        // Passing this fragment as lifecycle owner limits the callback to when the fragment is
        // started and removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.loyalty_store_fragment_store, container, false);
    }

    @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        displayMetrics = requireContext().getResources().getDisplayMetrics();

        FragmentManager fm = getChildFragmentManager();
        mapFrame = view.findViewById(R.id.vMapFrame);

        listingBottomSheetView = view.findViewById(R.id.vStoreListingBottomSheet);
        listingBottomSheet = BottomSheetBehavior.from(listingBottomSheetView);
        // With fit-to-contents off, the sheet gets a half-expanded state between peek and full
        // height, which the sheet methods also treat as visible.
        listingBottomSheet.setFitToContents(false);
        //noinspection ConstantConditions
        listingBottomSheet.setPeekHeight((int) (displayMetrics.heightPixels * peekHeightRatio));
        FrameLayout listingFrame = view.findViewById(R.id.vStoreListingBottomSheetFrame);

        detailBottomSheetView = view.findViewById(R.id.vStoreDetailBottomSheet);
        detailBottomSheet = BottomSheetBehavior.from(detailBottomSheetView);
        detailBottomSheet.setFitToContents(false);
        //noinspection ConstantConditions
        detailBottomSheet.setPeekHeight((int) (displayMetrics.heightPixels * peekHeightRatio));
        FrameLayout detailFrame = view.findViewById(R.id.vStoreDetailBottomSheetFrame);

        directionFab = view.findViewById(R.id.vStoreDirectionFab);
        if (directionFab != null) {
            directionFab.setOnClickListener(v -> {
                // Taps before any store is selected do nothing.
                if (selectedStore != null) {
                    // Without an app that handles geo view intents, startActivity throws
                    // ActivityNotFoundException and a short warning toast is shown instead.
                    try {
                        // Example: latitude 3.1, longitude 101.6 and query q=Store give
                        // geo:3.1,101.6?q=Store.
                        Uri gmmIntentUri = Uri.parse(
                            String.format("geo:%s,%s?%s",
                                   selectedStore.latitude,
                                   selectedStore.longitude,
                                   buildStoreQuery(selectedStore)));
                        startActivity(new Intent(Intent.ACTION_VIEW, gmmIntentUri));
                    } catch (ActivityNotFoundException e) {
                        //noinspection ConstantConditions
                        Toast.makeText(
                                getContext(),
                                R.string.loyalty2_store_desc_absentMapApplicationWarningMessage,
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
        backFab = view.findViewById(R.id.vStoreBackFab);
        if (backFab != null) {
            // Goes through the activity's back press so that the registered callback decides
            // whether to close the detail fragment or leave.
            backFab.setOnClickListener(v -> {
                    requireActivity().onBackPressed();
            });
        }

        // Show the map only when the map services report availability (0)
        if (ExtensionApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext()) == 0) {
            mapUnavailable = false;
            if (mapFrame != null) mapFrame.setVisibility(View.VISIBLE);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(
                    R.id.vStoreListingBottomSheetFrame,
                    StoreListingFragment.newInstance(
                            tagFilters,
                            orientation,
                            layoutType,
                            true),
                    null);
            // Same pixel value as the sheets' peek height, handed to the map view fragment as an
            // argument.
            int bottomPadding = (int) (displayMetrics.heightPixels * peekHeightRatio);
            StoreMapViewFragment mapViewFragment = new StoreMapViewFragment();
            Bundle mapArguments = new Bundle();
            mapArguments.putInt("ARG_STORE_MAP_VIEW_BOTTOM_PADDING", bottomPadding);
            mapViewFragment.setArguments(mapArguments);
            mapFragment = mapViewFragment;
            transaction.replace(R.id.vMapFrame, mapFragment, null);
            transaction.commit();
        } else {
            // Map services are unavailable, only the store listing is shown
            mapUnavailable = true;
            if (mapFrame != null) mapFrame.setVisibility(View.GONE);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(
                    R.id.vStoreListingBottomSheetFrame,
                    StoreListingFragment.newInstance(
                            tagFilters,
                            orientation,
                            layoutType,
                            true),
                    null);
            transaction.commit();
        }
        // Sets the initial sheet states without waiting for the committed transaction, since it
        // only touches the behaviors and buttons.
        updateBottomSheets();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStoreSelected(StoreItem storeItem) {
        if (mapFragment != null) {
            // Markers are looked up by store id; a store without a marker skips the camera move
            // and the info window.
            Marker marker = mapFragment.markersById.get(storeItem.id);
            if (marker != null) {

                ExtensionMap map = mapFragment.map;
                if (map != null) {
                    // Animates to the marker at zoom level 14; with no map yet, the marker's info
                    // window is still shown.
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14.0F));
                }

                marker.showInfoWindow();
            }
        }
        updateDetailSheet(storeItem);
        selectedStore = storeItem;
    }

    @Override
    public void onStoreDeselected(StoreItem storeItem) {
        // The store argument is not used; any deselection returns to the listing sheet.
        updateBottomSheets();
    }

    /**
     * Builds the query part of the geo URI: q= plus a configured prefix plus the item's imageUrl,
     * or its description when imageUrl is empty.
     */
    public String buildStoreQuery(StoreItem storeItem) {
        String queryPrefix = (String) Analytics.get(":loyalty:store:storeQueryPrefix", "");
        String query = "q=" + queryPrefix;
        if (!TextUtils.isEmpty(storeItem.imageUrl)) {
            query = query + storeItem.imageUrl;
        } else if (!TextUtils.isEmpty(storeItem.description)) {
            query = query + storeItem.description;
        } else {
            // With neither field set, the query is dropped entirely, prefix included, so the URI
            // ends in a bare question mark.
            query = "";
        }
        return query;
    }

    /**
     * Switches from listing to detail: it sets the detail sheet's mode to match map availability,
     * shows or hides the two buttons, hides the listing sheet and gives the store to the detail
     * fragment.
     */
    public void updateDetailSheet(StoreItem storeItem) {
        if (mapUnavailable) {
            if ((detailBottomSheetView != null) && (detailBottomSheet != null)) {
                detailBottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                detailBottomSheet.setHideable(false);
                detailBottomSheet.setDraggable(false);
            }
            if (directionFab != null) directionFab.setVisibility(View.GONE);
            if (backFab != null) backFab.setVisibility(View.GONE);
        } else {
            if ((detailBottomSheetView != null) && (detailBottomSheet != null)) {
                detailBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                detailBottomSheet.setHideable(false);
                detailBottomSheet.setDraggable(true);
            }
            if (directionFab != null) directionFab.setVisibility(View.VISIBLE);
            if (backFab != null) backFab.setVisibility(View.VISIBLE);
        }

        // Only a settled visible state is hidden; a sheet that is dragging, settling or already
        // hidden is left alone. Hiding requires the sheet to be hideable, so that is set first.
        if (listingBottomSheet != null) {
            switch (listingBottomSheet.getState()) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                case BottomSheetBehavior.STATE_HALF_EXPANDED:
                case BottomSheetBehavior.STATE_EXPANDED: {
                    listingBottomSheet.setHideable(true);
                    listingBottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    break;
                }
            }
        }

        if (detailFragment != null) {
            if (detailFragment.isAdded()) {
                detailFragment.showStore(storeItem);
            } else {
                // When the fragment is not yet added, the id is stored on it before the add is
                // committed, so the id is set before the fragment is attached.
                detailFragment.storeId = storeItem.id;
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(R.id.vStoreDetailBottomSheetFrame, detailFragment, null);
                transaction.commit();
            }
        }
    }

    /**
     * Inverse of updateDetailSheet: it restores the listing sheet, locked open without a map or
     * collapsed and draggable with one, hides a visible detail sheet and hides both buttons.
     */
    public void updateBottomSheets() {
        if (mapUnavailable) {
            if (listingBottomSheetView != null && listingBottomSheet != null) {
                listingBottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                listingBottomSheet.setHideable(false);
                listingBottomSheet.setDraggable(false);
            }
        } else {
            if (listingBottomSheetView != null && listingBottomSheet != null) {
                listingBottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                listingBottomSheet.setHideable(false);
                listingBottomSheet.setDraggable(true);
            }
        }

        if (detailBottomSheet != null) {
            switch (detailBottomSheet.getState()) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                case BottomSheetBehavior.STATE_HALF_EXPANDED:
                case BottomSheetBehavior.STATE_EXPANDED: {
                    detailBottomSheet.setHideable(true);
                    detailBottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                    break;
                }
            }
        }

        // The buttons are shown only by updateDetailSheet with a map, so returning to the listing
        // always hides them.
        if (directionFab != null) directionFab.setVisibility(View.GONE);
        if (backFab != null) backFab.setVisibility(View.GONE);
    }

    @Override
    public void onStoreListLoaded(List<StoreItem> filteredStores, FilterCriteria filterCriteria) {
        // Both list callbacks store the list on the map fragment and redraw its markers; without a
        // map they do nothing.
        if (mapFragment != null) {
            mapFragment.stores = filteredStores;
            mapFragment.updateMarkers(filteredStores);
        }
    }

    @Override
    public void onStoreListUpdated(List<StoreItem> filteredStores) {
        if (mapFragment != null) {
            mapFragment.stores = filteredStores;
            mapFragment.updateMarkers(filteredStores);
        }
    }
}
