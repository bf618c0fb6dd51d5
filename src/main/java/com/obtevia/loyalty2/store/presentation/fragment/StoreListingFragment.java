/*
 * Shows stores in a RecyclerView filtered by search text and tag codes, and routes a tapped store
 * either to a parent fragment or to StoreDetailWithMapActivity. onCreate reads the newInstance
 * arguments, onAttach builds the presenter over a repository that combines a remote service with
 * the local store DAO, and onViewCreated binds views, wires search and location, then asks the
 * presenter for stores. Typed text flows through searchSubject into the adapter's query filter,
 * and location fixes feed the adapter's setLocation. Subscriptions held in disposables and in the
 * presenter are disposed in onDetach, and the location receiver is registered in onResume and
 * unregistered in onPause.
 */
package com.obtevia.loyalty2.store.presentation.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Analytics;
import app.store2.AppConfig;
import app.maps.LatLng;
import api3.ServiceLocator;
import app.store4.RemoteSource;
import app.loyalty.store.ErrorFallback;
import callbacks.StoreListCallbacks;
import app.store.listing.StoreListingAdapter;
import storecallbacks.ListingCallbacks;
import storecallbacks.LocationCallbacks;
import callbacks.StoreSelectionCallbacks;
import app.store3.LocationFragment;
import app.store3.LocationSettingsListener;
import app.loyalty.store.Badge;
import app.loyalty.store.ItemMapper;
import app.loyalty.store.LayoutMode;
import app.loyalty.store.OfferRepository;
import app.loyalty.store.Orientation;
import app.loyalty.store.StoreItem;
import storepresenter.ListingObserver;
import app.store.StoreListingPresenter;
import storepresenter.SuccessConsumer;
import storeview.StoreListingListener;
import storeview.StoreListingView;

import com.google.android.material.chip.ChipGroup;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.store.presentation.activity.StoreDetailWithMapActivity;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import my.com.tordenor.R;

/**
 * Serves as the presenter's view and listener, as the adapter's click listener and, when the sync
 * flag is on, as the adapter's host, and it receives location callbacks from LocationFragment.
 */
public class StoreListingFragment extends LocationFragment implements StoreListingView, StoreListingListener, ListingCallbacks, LocationCallbacks {

    public static final int DEFAULT_INDEX = 0;

    private static final String ARG_STORE_LISTING_BUILT_IN_FRAGMENT = "ARG_STORE_LISTING_BUILT_IN_FRAGMENT";
    private static final String ARG_STORE_ORIENTATION_TYPE = "ARG_STORE_ORIENTATION_TYPE";
    private static final String ARG_STORE_LAYOUT_TYPE = "ARG_STORE_LAYOUT_TYPE";
    /**
     * This is the same key StoreListingActivity reads from its intent, so that activity forwards
     * its tag list unchanged.
     */
    private static final String ARG_STORE_TAGS = "__stag";

    /**
     * Created in onAttach, so it exists before onViewCreated calls submitTagFilters and before
     * onDetach disposes it.
     */
    public StoreListingPresenter presenter;
    /**
     * Non-null only when the parent fragment implements StoreSelectionCallbacks; while it is null,
     * taps open StoreDetailWithMapActivity instead.
     */
    public StoreSelectionCallbacks listener;
    public StoreListCallbacks listingCallback;
    public RecyclerView recyclerView;
    public StoreListingAdapter adapter;
    public AlertView pageAlertView;
    public AlertView tagAlertView;
    public ContentLoadingProgressBar pageLoadingIcon;
    public ContentLoadingProgressBar tagLoadingIcon;
    public LinearLayout tagChipFilterContainer;
    public ChipGroup tagChipGroup;
    public LinearLayout stateChipFilterContainer;
    public ChipGroup stateChipGroup;
    public LinearLayout listingFilterContainer;
    public EditText searchBar;
    public ImageButton filterButton;
    public Orientation orientationType = Orientation.VERTICAL;
    public LayoutMode layoutType = LayoutMode.LIST;
    public ArrayList<Badge> storeTags = new ArrayList<>();
    /**
     * When true, the fragment skips the permission request, the GPS and permission dialogs and the
     * centring of its alert and loading views.
     */
    public boolean builtInFragment;
    public ArrayList<String> selectedQueries = new ArrayList<>();
    public ArrayList pendingItems = new ArrayList<>();
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives the full search text on every edit; distinctUntilChanged drops an emission that
     * repeats the previous one.
     */
    public PublishSubject<String> searchSubject = PublishSubject.create();

    /**
     * Packs the four settings into the arguments bundle, which onCreate unpacks, so they come from
     * the bundle rather than from fields set by the caller.
     */
    public static StoreListingFragment newInstance(ArrayList<Badge> storeTags, Orientation orientationType,
                                                   LayoutMode layoutType, boolean builtInFragment) {
        StoreListingFragment fragment = new StoreListingFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_STORE_TAGS, storeTags);
        args.putSerializable(ARG_STORE_ORIENTATION_TYPE, orientationType);
        args.putSerializable(ARG_STORE_LAYOUT_TYPE, layoutType);
        args.putBoolean(ARG_STORE_LISTING_BUILT_IN_FRAGMENT, builtInFragment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // A new repository and presenter are built on every attach, which replaces any presenter
        // from an earlier attach.
        OfferRepository storeRepository = new OfferRepository(
                ServiceLocator.getInstance().buildService().create(RemoteSource.class), AppConfig.getDatabase().getStoreDao());
        presenter = new StoreListingPresenter(storeRepository, this, this);

        // Only a parent fragment is checked; a hosting activity that implements these callbacks is
        // not picked up.
        if (getParentFragment() instanceof StoreSelectionCallbacks) {
            listener = (StoreSelectionCallbacks) getParentFragment();
        }
        if (getParentFragment() instanceof StoreListCallbacks) {
            listingCallback = (StoreListCallbacks) getParentFragment();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<Badge> tmp = (ArrayList<Badge>) args.getSerializable(ARG_STORE_TAGS);
            // A null tag list becomes empty, so the loop in submitTagFilters runs zero times
            // instead of failing.
            storeTags = tmp == null ? new ArrayList<>() : tmp;
            // If a key is absent, the field becomes null and loses its default; a null orientation
            // then takes the horizontal branch in onViewCreated.
            orientationType = (Orientation) args.getSerializable(ARG_STORE_ORIENTATION_TYPE);
            layoutType = (LayoutMode) args.getSerializable(ARG_STORE_LAYOUT_TYPE);
            builtInFragment = args.getBoolean(ARG_STORE_LISTING_BUILT_IN_FRAGMENT);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_store_fragment_store_listing, container, false);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Disposing disposables ends the search subscription, and presenter.dispose covers the
        // work tracked by the presenter, including reloadStores observers.
        presenter.dispose();
        disposables.dispose();
        listener = null;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        if (hidden) {
            startLocationUpdates();
        }
    }

    @Override
    public final void onPause() {
        stopLocationUpdates();
        // Unregistering here pairs with the registration in onResume, so the receiver is
        // registered exactly while the fragment is resumed.
        requireActivity().unregisterReceiver(locationHelper);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Listens for location provider changes, such as GPS being switched on or off, while the
        // fragment is visible.
        requireActivity().registerReceiver(locationHelper, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        startLocationUpdates();
    }

    @SuppressLint({"MissingPermission", "RxDefaultScheduler"})
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        pageAlertView = view.findViewById(R.id.vStorePageAlertView);
        tagAlertView = view.findViewById(R.id.vStoreTagAlertView);
        pageLoadingIcon = view.findViewById(R.id.vLoadingIcon);
        tagLoadingIcon = view.findViewById(R.id.vStoreTagLoadingIcon);
        // In standalone use the page alert and loading icon are centred; the casts assume their
        // parent is a RelativeLayout.
        if (!builtInFragment) {
            if (pageAlertView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageAlertView.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                pageAlertView.setLayoutParams(params);
            }
            if (pageLoadingIcon != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageLoadingIcon.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                pageLoadingIcon.setLayoutParams(params);
            }
        }
        tagChipFilterContainer = view.findViewById(R.id.vStoreTagChipFilterContainer);
        tagChipGroup = view.findViewById(R.id.vStoreTagChipGroup);
        stateChipFilterContainer = view.findViewById(R.id.vStoreStateChipFilterContainer);
        stateChipGroup = view.findViewById(R.id.vStoreStateChipGroup);
        listingFilterContainer = view.findViewById(R.id.vStoreListingFilterContainer);
        searchBar = view.findViewById(R.id.vStoreListingSearchBar);
        filterButton = view.findViewById(R.id.vStoreListingFilterButton);
        TextView tagLabel = view.findViewById(R.id.vStoreTagLabel);
        TextView stateLabel = view.findViewById(R.id.vStoreStateLabel);
        recyclerView = view.findViewById(R.id.vStoreListing);
        if (recyclerView != null) {
            requireActivity();
            int orientation;
            // These are LinearLayoutManager's constants: VERTICAL is 1 and HORIZONTAL is 0, so any
            // value other than VERTICAL, including null, gives a horizontal list.
            if (this.orientationType == Orientation.VERTICAL) {
                orientation = 1;
            } else {
                orientation = 0;
            }
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity(), orientation, false));
            adapter = new StoreListingAdapter();
            adapter.viewMode = layoutType;
            recyclerView.setAdapter(adapter);
            // The divider is always vertical-style, whatever the list orientation is.
            recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
            adapter.clickListener = this;
            // The flag defaults to false when unset, and only then does the adapter stay without a
            // host.
            if (Analytics.get(":loyalty:store:syncMapWithStoreTagsAndQueries", Boolean.FALSE).booleanValue()) {
                adapter.host = this;
            }
        }
        if (searchBar != null) {
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    searchSubject.onNext(editable.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        CompositeDisposable compositeDisposable = disposables;
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Each distinct query replaces the adapter's query and refilters; completion and errors
        // are ignored, and nothing happens before the adapter exists.
        DisposableObserver ob = new DisposableObserver() {
            @Override
            public final void onNext(Object value) {
                String query = (String) value;
                StoreListingAdapter currentAdapter = adapter;
                if (currentAdapter != null) {
                    currentAdapter.setQuery(query);
                    adapter.applyFilters();
                }
            }

            @Override
            public final void onComplete() {
            }

            @Override
            public final void onError(Throwable e) {
            }
        };
        // Distinct queries are processed on the IO scheduler and delivered on the main thread
        searchSubject.distinctUntilChanged().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(ob);
        // The search subscription is kept in disposables so it is disposed in onDetach.
        compositeDisposable.add(ob);
        // Standalone screens ask for permission here, and the result arrives in
        // onLocationPermissionGranted or onLocationPermissionDenied.
        if (!hasLocationPermission() && !builtInFragment) {
            requestLocationPermission();
        }
        // The GPS prompt appears only when the remote flag is on, GPS is off and the fragment is
        // standalone.
        if (Analytics.get(":loyalty:store:enableGpsCurrentLocationTracker", Boolean.FALSE).booleanValue()
                && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !builtInFragment) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(R.string.loyalty2_store_deviceGpsDisabled);
            builder.setPositiveButton(R.string.loyalty2_store_goEnableGps,
                    new LocationSettingsListener(this));
            builder.setNegativeButton(R.string.general_dismiss, null);
            builder.setCancelable(true);
            builder.show();
        }
        // GPS is tried first, then the network provider; if both have no fix, the adapter gets no
        // location until onLocationChanged fires.
        LatLng location = null;
        if (hasLocationPermission()) {
            Location it = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (it == null) {
                it = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            location = it != null ? new LatLng(it.getLatitude(), it.getLongitude()) : null;
        }
        if (location != null && adapter != null) {
            adapter.setLocation(location.getLatitude(), location.getLongitude());
        }
        // Runs last so the adapter and location are set up before the presenter starts loading.
        submitTagFilters();
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Updates stop on the first fix, so each startLocationUpdates yields at most one location
        // for the adapter.
        stopLocationUpdates();
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        if (adapter != null) {
            adapter.setLocation(latitude, longitude);
        }
    }

    @Override
    public final void onLocationPermissionGranted() {
        startLocationUpdates();
    }

    @Override
    public final void onLocationPermissionDenied() {
        // Embedded use stays silent on denial, with no dialog.
        if (builtInFragment) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(R.string.loyalty2_store_locationPermissionDenied);
        // Allow opens this app's system details screen, where the permission can be changed; the
        // null check skips this if the fragment is no longer attached.
        builder.setPositiveButton(R.string.general_allow, (DialogInterface.OnClickListener) (dialogInterface, i) -> {
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", requireActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        builder.setNegativeButton(R.string.general_dismiss, null);
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public final void showPermissionRationale() {
        if (builtInFragment) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(R.string.loyalty2_store_locationPermissionDenied);
        // Allow here asks for the permission again instead of opening settings.
        builder.setPositiveButton(R.string.general_allow, (DialogInterface.OnClickListener) (dialogInterface, i) -> requestLocationPermission());
        builder.setNegativeButton(R.string.general_dismiss, null);
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * A parent callback takes priority; otherwise the store id goes to StoreDetailWithMapActivity
     * under ARG_STORE_ID, the key that activity reads.
     */
    @Override
    public final void onStoreSelected(StoreItem item) {
        if (listener != null) {
            listener.onStoreSelected(item);
        } else {
            Context context = requireContext();
            long storeId = item.id;
            int position = StoreDetailWithMapActivity.DEFAULT_POSITION;
            Intent intent = new Intent(context, StoreDetailWithMapActivity.class);
            intent.putExtra("ARG_STORE_ID", storeId);
            context.startActivity(intent);
        }
    }

    /**
     * Reads store tags from the repository's local source, maps them with ItemMapper and replaces
     * any error with ErrorFallback's result. The work runs on the IO scheduler and the result is
     * delivered on the main thread to a ListingObserver bound to the presenter, while
     * SuccessConsumer runs when the subscription starts.
     */
    public final void reloadStores() {
        StoreListingPresenter currentPresenter = presenter;
        CompositeDisposable presenterDisposables = currentPresenter.disposables;
        OfferRepository repository = (OfferRepository) currentPresenter.storeRepository;
        Single remoteStores = repository.localSource.getStoreTags();
        ItemMapper mapper = new ItemMapper(repository);
        Objects.requireNonNull(remoteStores);
        Single mappedStores = remoteStores.map(mapper);
        ErrorFallback fallback = new ErrorFallback();
        Single scheduledStores = mappedStores.onErrorResumeNext(fallback).subscribeOn(Schedulers.io());
        SuccessConsumer onSuccess = new SuccessConsumer(currentPresenter);
        Scheduler mainScheduler = AndroidSchedulers.mainThread();
        ListingObserver observer = new ListingObserver(currentPresenter);
        Objects.requireNonNull(observer, "observer is null");
        // Subscribes on the IO scheduler and delivers the result on the main thread
        try {
            // A NullPointerException from subscribing is rethrown as is, fatal errors are rethrown
            // by throwIfFatal, and any other throwable becomes a NullPointerException with it as
            // the cause.
            try {
                scheduledStores.observeOn(mainScheduler).doOnSubscribe(onSuccess).subscribe(observer);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                NullPointerException wrapped = new NullPointerException("subscribeActual failed");
                wrapped.initCause(e);
                throw wrapped;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
        }
        // Tracking the observer in the presenter's disposables lets presenter.dispose in onDetach
        // cancel a pending load.
        presenterDisposables.add(observer);
    }

    /**
     * Sends each tag's code lowercased with Locale.ROOT, so a code "Halal" becomes "halal"
     * whatever the device locale; an empty storeTags sends an empty list.
     */
    public final void submitTagFilters() {
        ArrayList<String> filters = new ArrayList<>();
        for (Badge filter : storeTags) {
            filters.add(filter.code.toLowerCase(Locale.ROOT));
        }
        presenter.loadStoreListing(filters);
    }
}
