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
import app.loyalty.store.StoreByIdFinder;
import app.loyalty.store.StoreEntityMapper;
import app.loyalty.store.StoreItem;
import app.loyalty.store.StoreRepository;
import app.loyalty.store.StoreRepositoryImpl;
import app.presenter.Presenter;
import app.store.listing.StoreListingAdapter;
import app.store.selection.StoreSelectionCallbacks;
import app.store.view.StoreChipView;
import app.store.view.StoreDetailView;
import app.store.view.StoreListingView;
import app.store3.FilterSingleChipListener;
import app.store3.ListingRefreshListener;
import app.store3.TagChipGroupListener;

import jf.i_2;
import jf.k_2;
import jf.o_2;
import jf.p;

import my.com.tordenor.R;

import t5.k1_2;

import uf.h_2;
import uf.j_2;

import wf.g_2;

/**
 * Serves two screens. The three-argument constructor sets the chip and listing views, used by
 * loadStoreListing. The two-argument constructor sets only listener, used by loadStore. Each load
 * method null-checks its own view, so calling the other load method does nothing visible.
 */
public final class StoreListingPresenter implements Presenter {
    public StoreChipView chipView;
    public StoreListingView fragmentView;
    public StoreDetailView listener;
    public final lf.b_2 disposables = new lf.b_2(0);
    public final StoreRepository storeRepository;

    public StoreListingPresenter(StoreRepository storeRepository, StoreChipView chipView, StoreListingView fragmentView) {
        this.storeRepository = storeRepository;
        this.chipView = chipView;
        this.fragmentView = fragmentView;
    }

    /**
     * Cancels every subscription added to disposables and drops fragmentView, so later listing
     * callbacks find null and skip the UI. listener is not cleared, but its callbacks stop once
     * the observers are disposed.
     */
    @Override
    public void dispose() {
        disposables.dispose();
        fragmentView = null;
    }

    public void loadStore(long offerId) {
        // Casts to the concrete repository to reach its cache flag and data sources. Passing any
        // other StoreRepository throws ClassCastException.
        final StoreRepositoryImpl repository = (StoreRepositoryImpl) storeRepository;
        i_2 storeSource;
        // When cached, the store comes from the local copy. Otherwise the whole remote list is
        // fetched and searched for offerId, so one lookup may download every store.
        if (repository.isCached()) {
            // Read the store from the local copy and map it
            i_2 cachedSource = repository.localDataSource.getStore(offerId);
            StoreEntityMapper mapper = new StoreEntityMapper(repository);
            storeSource = new h_2<>(cachedSource, mapper);
        } else {
            // Fetch all stores remotely and pick the one with the given id
            p remoteSource = repository.remoteDataSource.getStores();
            StoreByIdFinder finder = new StoreByIdFinder(repository, offerId);
            g_2 foundSource = new g_2<>(remoteSource, finder);
            // Fallback applied when the remote search yields nothing. The observer's a() then
            // reports the store as not found.
            k1_2 fallback = new k1_2();
            storeSource = new j_2<>(foundSource, fallback);
        }
        // Work runs on the eg.a_2.c scheduler, and onSubscribe fires before it, so showLoading
        // comes first.
        final i_2 singleSource = storeSource.f(eg.a_2.c);
        final nf.b_2 onSubscribe = new nf.b_2() {
            @Override
            public final void accept(Object disposable) {
                final StoreDetailView view = listener;
                if (view != null) {
                    view.showLoading();
                }
            }
        };
        final k_2 subscribedSource = new uf.k_2<>(singleSource, onSubscribe, pf.a_2.b);
        // Results are delivered on this scheduler (kf.a_2.a()) so the view calls run where the
        // views expect them.
        final o_2 mainScheduler = kf.a_2.a();
        final cg.b_2 observer = new cg.b_2() {
            @Override
            public final void a() {
                final StoreDetailView view = listener;
                if (view != null) {
                    view.showStoreNotFound();
                }
            }

            @Override
            public final void c(Object result) {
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
        // Checked first so a null observer fails here with a clear message instead of inside the
        // subscribe call.
        Objects.requireNonNull(observer, "observer is null");
        try {
            // NullPointerException is rethrown as is. Any other failure is wrapped with the
            // "subscribeActual failed" message so the original cause is kept.
            subscribedSource.a(new uf.i_2.a_2<>(observer, mainScheduler));
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw f4.a_2.a(e, "subscribeActual failed", e);
        }
        // Registered so dispose() can cancel an in-flight lookup.
        disposables.b(observer);
    }

    /**
     * tags is passed to the repository, which filters the stores. Both callbacks apply to
     * fragmentView only if it is still non-null.
     */
    public void loadStoreListing(List<String> tags) {
        final p<List<StoreItem>> singleSource = ((StoreRepositoryImpl) storeRepository).getStores(
                tags
        ).h(eg.a_2.c)
                .b(new nf.b_2() {
                    @Override
                    public void accept(Object disposable) {
                        final StoreListingView view = fragmentView;
                        if (view != null) {
                            StoreListingFragment fragment = (StoreListingFragment) view;
                            View progressView = fragment.progressView;
                            if (progressView != null) {
                                progressView.setVisibility(View.VISIBLE);
                            }
                            View searchBarContainer = fragment.searchBarContainer;
                            if (searchBarContainer != null) {
                                searchBarContainer.setVisibility(View.GONE);
                            }
                            View storeList = fragment.storeList;
                            if (storeList != null) {
                                storeList.setVisibility(View.GONE);
                            }
                            View searchBar = fragment.searchBar;
                            if (searchBar != null) {
                                searchBar.setVisibility(View.GONE);
                            }
                            AlertView alertView = fragment.alertView;
                            if (alertView != null) {
                                alertView.hide();
                            }
                        }
                    }
                }).f(kf.a_2.a());
        final cg.d_2 observer = new cg.d_2() {
            @Override
            public final void c(Object result) {
                List stores = (List) result;

                final StoreListingView view = fragmentView;
                if (view != null) {
                    StoreListingFragment fragment = (StoreListingFragment) view;
                    View progressView = fragment.progressView;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    if (fragment.alertView != null) {
                        // An empty result shows the no-content message and hides the list.
                        if (stores.size() > 0) {
                            fragment.alertView.hide();
                        } else {
                            fragment.alertView.showMessage(fragment.w0(R.string.loyalty2_store_detail_desc_noContent));
                        }
                    }
                    if (fragment.storeList != null) {
                        StoreListingAdapter adapter = fragment.storeAdapter;
                        if (adapter != null) {
                            adapter.setStores(stores);
                        }
                        fragment.storeList.setVisibility(stores.size() > 0 ? View.VISIBLE : View.GONE);
                    }
                    if (Analytics.get(":loyalty:store:filterStoreByStateChips", false)) {
                        // With no stores the state chips are hidden. Otherwise they are rebuilt
                        // from the loaded stores' states.
                        if (fragment.stateChipContainer != null && stores.size() == 0) {
                            fragment.stateChipContainer.setVisibility(View.GONE);
                        } else {
                            if (fragment.stateChipContainer != null) {
                                fragment.stateChipContainer.setVisibility(View.VISIBLE);
                            }
                            // Distinct, lower-cased state names of the loaded stores
                            ArrayList<String> states = new ArrayList<>();
                            for (StoreItem store : (List<StoreItem>) stores) {
                                String state = store.state;
                                // Deduplicates by the lower-cased, trimmed name, so "Selangor" and
                                // "SELANGOR " count once. Null or empty states are skipped.
                                if (state != null && !state.isEmpty() && !states.contains(state.toLowerCase().trim())) {
                                    states.add(state.toLowerCase().trim());
                                }
                            }
                            // Title-case every word of each state name
                            ArrayList<String> stateNames = new ArrayList<>();
                            for (String state : states) {
                                // Splits on single whitespace characters, so a double space yields
                                // an empty word. That empty word makes substring(0, 1) throw.
                                String[] words = state.split("\\s");
                                String name = "";
                                for (String word : words) {
                                    // Builds each word as its first letter upper-cased plus the
                                    // rest lower-cased, then a space; the trailing space is
                                    // trimmed below. For example, "kuala lumpur" becomes "Kuala
                                    // Lumpur".
                                    name = android.support.v4.media.a_2.b(name).append(word.substring(0, 1).toUpperCase())
                                            .append(word.substring(1).toLowerCase()).append(" ").toString();
                                }
                                stateNames.add(name.trim());
                            }
                            Collections.sort(stateNames);
                            // The "All" chip is inserted after sorting so it always stays first.
                            stateNames.add(0, "All");
                            ArrayList checkedStates = new ArrayList<>();
                            // When both chip flags are on, two chips are added for each state.
                            // Existing chips are never removed, so each reload adds another full
                            // set to stateChipGroup.
                            if (Analytics.get(":loyalty:store:enableMultiStoreStateChipsSelection", false)) {
                                fragment.selectedStates.clear();
                                for (String stateName : stateNames) {
                                    Chip chip = (Chip) fragment.q0()
                                            .inflate(R.layout.loyalty_store_chip_item, (ViewGroup) fragment.R, false);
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
                            if (Analytics.get(":loyalty:store:enableSingleStoreStateChipsSelection", false)) {
                                fragment.selectedStates.clear();
                                for (String stateName : stateNames) {
                                    Chip chip = (Chip) fragment.q0()
                                            .inflate(R.layout.loyalty_store_chip_item, (ViewGroup) fragment.R, false);
                                    chip.setTag(stateName);
                                    chip.setText(stateName);
                                    chip.setCheckable(true);
                                    chip.setOnCheckedChangeListener(new FilterSingleChipListener(fragment, chip, stateNames));
                                    ChipGroup chipGroup = fragment.stateChipGroup;
                                    if (chipGroup != null) {
                                        // Single selection is set on the group before each chip is
                                        // added.
                                        chipGroup.setSingleSelection(true);
                                        fragment.stateChipGroup.addView(chip);
                                    }
                                }
                            }
                        }
                    }
                    if (Analytics.get(":loyalty:store:enableStoreSearchBar", false)) {
                        View searchBar = fragment.searchBar;
                        if (searchBar != null) {
                            searchBar.setVisibility(stores.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                        View searchBarContainer = fragment.searchBarContainer;
                        if (searchBarContainer != null) {
                            searchBarContainer.setVisibility(stores.size() > 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                    if (Analytics.get(":loyalty:store:enableStoreTagFilter", false)) {
                        fragment.setupTagFilter();
                    }
                    final StoreSelectionCallbacks callbacks = fragment.selectionCallbacks;
                    if (callbacks != null) {
                        // Told of the loaded stores even when the list is empty.
                        callbacks.onStoresLoaded(stores);
                    }
                }
            }

            @Override
            public final void onError(Throwable error) {
                final StoreListingView view = fragmentView;
                if (view != null) {
                    StoreListingFragment fragment = (StoreListingFragment) view;
                    View progressView = fragment.progressView;
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }
                    View searchBarContainer = fragment.searchBarContainer;
                    if (searchBarContainer != null) {
                        searchBarContainer.setVisibility(View.GONE);
                    }
                    View storeList = fragment.storeList;
                    if (storeList != null) {
                        storeList.setVisibility(View.GONE);
                    }
                    View searchBar = fragment.searchBar;
                    if (searchBar != null) {
                        searchBar.setVisibility(View.GONE);
                    }
                    AlertView alertView = fragment.alertView;
                    if (alertView != null) {
                        alertView.showMessageWithAction(error.getMessage(), fragment.w0(R.string.general_retry),
                                new ListingRefreshListener(fragment));
                    }
                }
            }
        };
        // Subscribed without a NullPointerException guard, unlike loadStore. The observer is added
        // to disposables right after so dispose() can cancel it.
        singleSource.a(observer);
        disposables.b(observer);
    }

    public StoreListingPresenter(StoreRepository storeRepository, StoreDetailView listener) {
        this.storeRepository = storeRepository;
        this.listener = listener;
    }
}
