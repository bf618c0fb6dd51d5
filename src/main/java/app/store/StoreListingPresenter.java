/*
 * Drives two screens from one StoreRepository, which both load methods cast to OfferRepository:
 * loadStore fetches a single store for a detail view, and loadStoreListing fetches a tag-filtered
 * list and lays out a listing fragment. Each load builds an RxJava chain that does its work on the
 * io scheduler, shows a loading state when subscribed, and delivers results on the Android main
 * thread. Every observer goes into a shared CompositeDisposable, so dispose() cancels pending
 * loads. The constructor decides which view a load updates: the listing constructor sets
 * fragmentView and the detail one sets listener, and each callback skips its UI work when its view
 * is null.
 */
package app.store;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.analytics2.Analytics;
import app.loyalty.store.CachedOffers;
import app.loyalty.store.OfferRepository;
import app.loyalty.store.SingleItemMapper;
import app.loyalty.store.StoreItem;
import app.loyalty.store.StoreRepository;
import app.presenter.Presenter;
import app.store.listing.StoreListingAdapter;
import callbacks.StoreSelectionCallbacks;
import storeview.StoreDetailView;
import storeview.StoreListingView;
import app.store3.FilterSingleChipListener;
import app.store3.ListingRefreshListener;
import app.store3.TagChipGroupListener;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import my.com.tordenor.R;

import t5.k1_2;

public final class StoreListingPresenter implements Presenter {
    public StoreListingView chipView;
    public StoreListingView fragmentView;
    /**
     * Receives the loadStore callbacks. Only the detail constructor sets it, and dispose() does
     * not clear it.
     */
    public StoreDetailView listener;
    /**
     * Holds the observer of every load. Once the composite is disposed, RxJava disposes any
     * observer added to it at once, so a load started after dispose() delivers no result.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final StoreRepository storeRepository;

    /**
     * Listing constructor: listener stays null, so loadStore on this instance updates no view.
     */
    public StoreListingPresenter(StoreRepository storeRepository, StoreListingView chipView, StoreListingView fragmentView) {
        this.storeRepository = storeRepository;
        this.chipView = chipView;
        this.fragmentView = fragmentView;
    }

    /**
     * Cancels in-flight loads first, then clears fragmentView so any listing callback that still
     * runs skips the fragment.
     */
    @Override
    public void dispose() {
        disposables.dispose();
        fragmentView = null;
    }

    public void loadStore(long offerId) {
        // Throws ClassCastException if the repository given to the constructor is not an
        // OfferRepository.
        final OfferRepository repository = (OfferRepository) storeRepository;
        Maybe storeSource;
        if (repository.isCacheFresh()) {
            // Read the store from the local copy and map it
            Maybe cachedSource = repository.localSource.getStoreById(offerId);
            SingleItemMapper mapper = new SingleItemMapper(repository);
            // When getStoreById emits nothing, map is skipped and the Maybe completes empty, which
            // reaches onComplete.
            storeSource = cachedSource.map(mapper);
        } else {
            // Fetch all stores remotely and pick the one with the given id
            Single remoteSource = repository.remoteSource.fetchStores();
            CachedOffers finder = new CachedOffers(repository, offerId);
            Maybe foundSource = remoteSource.flatMapMaybe(finder);
            // Fallback applied when the remote fetch or sync fails: the error goes through the
            // app's error handler. A store missing from the list completes empty, and the
            // observer's onComplete() then reports it as not found.
            k1_2 fallback = new k1_2();
            storeSource = foundSource.onErrorResumeNext(fallback);
        }
        // Work runs on the io scheduler, and onSubscribe fires before it, so showLoading
        // comes first.
        final Maybe singleSource = storeSource.subscribeOn(Schedulers.io());
        // The subscription reaches doOnSubscribe on the thread that calls loadStore, before
        // subscribeOn hands work to io, so this view call runs on the caller's thread; call
        // loadStore from the main thread.
        final Consumer onSubscribe = new Consumer() {
            @Override
            public final void accept(Object disposable) {
                final StoreDetailView view = listener;
                if (view != null) {
                    view.showLoading();
                }
            }
        };
        final Maybe subscribedSource = singleSource.doOnSubscribe(onSubscribe);
        // Results are delivered on the main thread so the view calls run where the
        // views expect them.
        final Scheduler mainScheduler = AndroidSchedulers.mainThread();
        final DisposableMaybeObserver observer = new DisposableMaybeObserver() {
            @Override
            public final void onComplete() {
                final StoreDetailView view = listener;
                if (view != null) {
                    view.showStoreNotFound();
                }
            }

            @Override
            public final void onSuccess(Object result) {
                // The cast relies on both branches emitting StoreItem, which means
                // SingleItemMapper and CachedOffers must keep producing that type.
                StoreItem data = (StoreItem) result;

                final StoreDetailView view = listener;
                if (view != null) {
                    view.showStore(data);
                }
            }

            @Override
            public final void onError(Throwable e) {
                final StoreDetailView view = listener;
                if (view != null) {
                    view.showError(e);
                }
            }
        };
        Objects.requireNonNull(observer, "observer is null");
        // Follows RxJava's own subscribe: a NullPointerException is rethrown unchanged, and any
        // other Throwable thrown while subscribing is wrapped in a NullPointerException that
        // carries it as the cause.
        try {
            subscribedSource.observeOn(mainScheduler).subscribe(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
        }
        // Added after subscribe so that dispose() can cancel this load. The observer stays in the
        // composite after its single signal, until the presenter is disposed.
        disposables.add(observer);
    }

    public void loadStoreListing(List<String> tags) {
        // doOnSubscribe sits after subscribeOn, so its visibility changes run on the calling
        // thread before the io work starts. observeOn moves both observer callbacks to the main
        // thread.
        final Single<List<StoreItem>> singleSource = ((OfferRepository) storeRepository).getOffers(
                tags
        ).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(Object disposable) {
                        final StoreListingView view = fragmentView;
                        if (view != null) {
                            // Ties this presenter to StoreListingFragment; any other
                            // StoreListingView implementation throws ClassCastException here and
                            // in the observer.
                            StoreListingFragment fragment = (StoreListingFragment) view;
                            View progressView = fragment.pageLoadingIcon;
                            if (progressView != null) {
                                progressView.setVisibility(View.VISIBLE);
                            }
                            View searchBarContainer = fragment.listingFilterContainer;
                            if (searchBarContainer != null) {
                                searchBarContainer.setVisibility(View.GONE);
                            }
                            View storeList = fragment.recyclerView;
                            if (storeList != null) {
                                storeList.setVisibility(View.GONE);
                            }
                            View searchBar = fragment.searchBar;
                            if (searchBar != null) {
                                searchBar.setVisibility(View.GONE);
                            }
                            AlertView alertView = fragment.pageAlertView;
                            if (alertView != null) {
                                alertView.hide();
                            }
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread());
        final DisposableSingleObserver observer = new DisposableSingleObserver() {
            @Override
            public final void onSuccess(Object result) {
                List stores = (List) result;

                final StoreListingView view = fragmentView;
                if (view != null) {
                    StoreListingFragment fragment = (StoreListingFragment) view;
                    View progressView = fragment.pageLoadingIcon;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    if (fragment.pageAlertView != null) {
                        // A list with zero stores shows the no-content message; a list with at
                        // least one store hides the alert.
                        if (stores.size() > 0) {
                            fragment.pageAlertView.hide();
                        } else {
                            fragment.pageAlertView.showMessage(fragment.getString(R.string.loyalty2_store_detail_desc_noContent));
                        }
                    }
                    if (fragment.recyclerView != null) {
                        StoreListingAdapter adapter = fragment.adapter;
                        if (adapter != null) {
                            // The adapter gets the list even when it is empty; in that case the
                            // list view is hidden on the next line.
                            adapter.setStores(stores);
                        }
                        fragment.recyclerView.setVisibility(stores.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                    // State chips are built only when this lookup returns true; false is passed as
                    // the second argument.
                    if (Analytics.get(":loyalty:store:filterStoreByStateChips", false)) {
                        // With an empty list and a non-null container, only the container is
                        // hidden and the chip group keeps its earlier chips. Every other case
                        // rebuilds the chips; an empty list with a null container yields only the
                        // All chip.
                        if (fragment.stateChipFilterContainer != null && stores.size() == 0) {
                            fragment.stateChipFilterContainer.setVisibility(View.GONE);
                        } else {
                            if (fragment.stateChipFilterContainer != null) {
                                fragment.stateChipFilterContainer.setVisibility(View.VISIBLE);
                            }
                            // Distinct, lower-cased state names of the loaded stores
                            ArrayList<String> states = new ArrayList<>();
                            // Each store's phone value serves as its state label. It is lowercased
                            // and trimmed before the duplicate check, so "NORTH" and " north "
                            // count once. For example, NORTH, " north " and "east  coast" give
                            // [north, east  coast].
                            for (StoreItem store : (List<StoreItem>) stores) {
                                String state = store.phone;
                                if (state != null && !state.isEmpty() && !states.contains(state.toLowerCase().trim())) {
                                    states.add(state.toLowerCase().trim());
                                }
                            }
                            // Title-case every word of each state name
                            ArrayList<String> stateNames = new ArrayList<>();
                            for (String state : states) {
                                // Splits on runs of whitespace, so a double space yields no empty
                                // word.
                                String[] words = state.split("\\s+");
                                String name = "";
                                for (String word : words) {
                                    // Upper-cases the first letter of each word and lower-cases
                                    // the rest, with a space after every word. So "east  coast"
                                    // becomes "East Coast " and the trim below drops the final
                                    // space.
                                    name = new StringBuilder(name).append(word.substring(0, 1).toUpperCase())
                                            .append(word.substring(1).toLowerCase()).append(" ").toString();
                                }
                                stateNames.add(name.trim());
                            }
                            // Plain String order; with the example this gives [East Coast, North].
                            Collections.sort(stateNames);
                            // Inserted after sorting, so All always comes first: [All, East Coast,
                            // North].
                            stateNames.add(0, "All");
                            // One list instance shared by every TagChipGroupListener built in this
                            // pass; each reload starts with a new, empty list.
                            ArrayList checkedStates = new ArrayList<>();
                            // When both chip flags are on, two chips are added for each state.
                            // Existing chips are removed first, so each reload rebuilds the set in
                            // stateChipGroup.
                            if (fragment.stateChipGroup != null) {
                                fragment.stateChipGroup.removeAllViews();
                            }
                            // Multi-select mode clears the fragment's selectedQueries so earlier
                            // selections do not carry over into the rebuilt chips.
                            if (Analytics.get(":loyalty:store:enableMultiStoreStateChipsSelection", false)) {
                                fragment.selectedQueries.clear();
                                for (String stateName : stateNames) {
                                    Chip chip = (Chip) fragment.getLayoutInflater()
                                            .inflate(R.layout.loyalty_store_chip_item, (ViewGroup) fragment.getView(), false);
                                    chip.setTag(stateName);
                                    chip.setText(stateName);
                                    chip.setCheckable(true);
                                    chip.setOnCheckedChangeListener(new TagChipGroupListener(fragment, stateNames, chip, checkedStates));
                                    ViewGroup chipGroup = fragment.stateChipGroup;
                                    if (chipGroup != null) {
                                        chipGroup.addView(chip);
                                    }
                                }
                            }
                            // Single-select mode also clears selectedQueries. If the multi-select
                            // flag also read true, its chips are already in the group and these
                            // are appended after them.
                            if (Analytics.get(":loyalty:store:enableSingleStoreStateChipsSelection", false)) {
                                fragment.selectedQueries.clear();
                                for (String stateName : stateNames) {
                                    Chip chip = (Chip) fragment.getLayoutInflater()
                                            .inflate(R.layout.loyalty_store_chip_item, (ViewGroup) fragment.getView(), false);
                                    chip.setTag(stateName);
                                    chip.setText(stateName);
                                    chip.setCheckable(true);
                                    chip.setOnCheckedChangeListener(new FilterSingleChipListener(fragment, chip, stateNames));
                                    ChipGroup chipGroup = fragment.stateChipGroup;
                                    if (chipGroup != null) {
                                        chipGroup.setSingleSelection(true);
                                        fragment.stateChipGroup.addView(chip);
                                    }
                                }
                            }
                        }
                    }
                    // With this flag on, the search bar and its container show only for a
                    // non-empty list. With it off, they stay hidden from the loading step.
                    if (Analytics.get(":loyalty:store:enableStoreSearchBar", false)) {
                        View searchBar = fragment.searchBar;
                        if (searchBar != null) {
                            searchBar.setVisibility(stores.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                        View searchBarContainer = fragment.listingFilterContainer;
                        if (searchBarContainer != null) {
                            searchBarContainer.setVisibility(stores.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                    // Called only when the tag-filter flag reads true, after the adapter has
                    // received the new list.
                    if (Analytics.get(":loyalty:store:enableStoreTagFilter", false)) {
                        fragment.reloadStores();
                    }
                    // Notified on every successful load, including an empty list, after all the
                    // view changes above.
                    final StoreSelectionCallbacks callbacks = fragment.listener;
                    if (callbacks != null) {
                        callbacks.onStoreListUpdated(stores);
                    }
                }
            }

            // Hides the same views as the loading step, then turns the alert into a retry prompt
            // whose action is a ListingRefreshListener for this fragment. The text is the
            // Throwable's message, which may be null.
            @Override
            public final void onError(Throwable error) {
                final StoreListingView view = fragmentView;
                if (view != null) {
                    StoreListingFragment fragment = (StoreListingFragment) view;
                    View progressView = fragment.pageLoadingIcon;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    View searchBarContainer = fragment.listingFilterContainer;
                    if (searchBarContainer != null) {
                        searchBarContainer.setVisibility(View.GONE);
                    }
                    View storeList = fragment.recyclerView;
                    if (storeList != null) {
                        storeList.setVisibility(View.GONE);
                    }
                    View searchBar = fragment.searchBar;
                    if (searchBar != null) {
                        searchBar.setVisibility(View.GONE);
                    }
                    AlertView alertView = fragment.pageAlertView;
                    if (alertView != null) {
                        alertView.showMessageWithAction(error.getMessage(), fragment.getString(R.string.general_retry),
                                new ListingRefreshListener(fragment));
                    }
                }
            }
        };
        singleSource.subscribe(observer);
        // Kept until dispose(), which cancels the load if it is still pending.
        disposables.add(observer);
    }

    /**
     * Detail constructor: fragmentView and chipView stay null, so loadStoreListing on this
     * instance fetches data but changes no view.
     */
    public StoreListingPresenter(StoreRepository storeRepository, StoreDetailView listener) {
        this.storeRepository = storeRepository;
        this.listener = listener;
    }
}
