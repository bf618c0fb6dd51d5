/*
 * Shows a reward catalogue listing whose layout and data source come from a CatalogueConfig passed
 * through the arguments. The lifecycle sets things up in order: onAttach creates the presenter,
 * onCreate reads the configuration, onCreateView inflates a refreshable or plain layout, and
 * onViewCreated picks the layout manager and adapter, then starts the first load. Loading goes one
 * of two ways. Listings filtered by category build a cache-first Rx chain on the presenter's
 * repository. All other listings call presenter.loadItems. The ItemsObserver callbacks onComplete,
 * onError and onItems switch the screen between its loading, alert and list states. onDetach
 * disposes the presenter, which cancels pending requests.
 */
package app.reward.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardCatalogueContentActivity;

import java.util.List;
import java.util.Objects;

import reward.campaign.ui.RewardCatalogueAdapter;
import app.analytics2.Analytics;
import errors.AuthRequiredException;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.notification.callback.ItemsObserver;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import app.listener.ItemClickListener;
import app.loyalty.store.ErrorFallback;
import listener.CatalogueItemListener;
import my.com.tordenor.R;
import presenter.CatalogueObserver;
import presenter.CataloguePresenter;
import presenter.CatalogueSubscriber;
import loyalty.CatalogueCache;
import rewarddata.CatalogueCacheLoader;
import rewarddata.CatalogueConfig;
import catalogue.CatalogueItem;
import loyalty.ClientProvider;
import events.SessionEvent;

public class RewardCatalogueFragment extends BaseLoyaltyFragment implements ItemsObserver {
    public AlertView alertView;
    public RecyclerView catalogueList;
    public SwipeRefreshLayout swipeRefresh;
    public ContentLoadingProgressBar loadingIcon;
    /**
     * Set only in onViewCreated, and only when the layout contains the catalogue list.
     */
    public RewardCatalogueAdapter adapter;
    public CatalogueConfig configuration;
    public CataloguePresenter presenter;
    /**
     * The last list passed to onItems, kept as received and so possibly null.
     */
    public List<CatalogueItem> items;

    /**
     * The configuration is stored under "arlc"; onCreate reads the same key, so both must stay in step.
     */
    public static RewardCatalogueFragment newInstance(CatalogueConfig configuration) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("arlc", configuration);
        RewardCatalogueFragment fragment = new RewardCatalogueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is passed as the presenter's observer; the presenter is created here so
        // that it exists before any load starts and can be disposed in onDetach.
        this.presenter = new CataloguePresenter(null, null, this, ClientProvider.getInstance());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A fragment created without newInstance has no arguments; failing here is clearer than a
        // null configuration later in onCreateView or onViewCreated.
        if (this.getArguments() == null) {
            throw new IllegalArgumentException(
                    "Fragment should be instantiated with valid non null RewardCatalogueListingConfiguration"
            );
        }
        this.configuration = this.getArguments().getParcelable("arlc");
        if (this.configuration == null) {
            throw new IllegalArgumentException(
                    "Fragment should be instantiated with valid non null RewardCatalogueListingConfiguration"
            );
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;
        // Only the vertical layout contains a SwipeRefreshLayout, so swipeRefresh stays null for
        // horizontal listings and onViewCreated skips refresh setup.
        if (this.configuration.orientation.equals(CatalogueConfig.LayoutOrientation.VERTICAL)){
            root = inflater.inflate(my.com.tordenor.R.layout.loyalty_reward_fragment_catalogue_listing_refreshable, container, false);
            swipeRefresh = root.findViewById(R.id.vRewardCatalogueListingSwipeRefreshLayout);
        } else{
            root = inflater.inflate(my.com.tordenor.R.layout.loyalty_reward_fragment_catalogue_listing, container, false);
        }
        this.alertView = (AlertView)root.findViewById(R.id.vAlertView);
        this.loadingIcon = (ContentLoadingProgressBar)root.findViewById(R.id.vLoadingIcon);
        this.catalogueList = (RecyclerView)root.findViewById(R.id.vCatalogueList);
        return root;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.presenter.dispose();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Layout manager and adapter are set up only when the inflated layout contains the list
        // view.
        if(this.catalogueList!=null) {
            LinearLayoutManager layout;
            int spanCount;
            // Grid mode uses 2 columns, or 3 when the isTablet resource is true; GridLayoutManager
            // extends LinearLayoutManager, so one variable can hold either type.
            if (configuration.layoutMode == CatalogueConfig.LayoutMode.GRID) {
                spanCount = 2;
                if (this.getResources().getBoolean(my.com.tordenor.R.bool.isTablet))
                    spanCount = 3;
                layout = new GridLayoutManager(this.getContext(), spanCount);
            } else {
                this.requireActivity();
                int orientation;
                if (configuration.orientation == CatalogueConfig.LayoutOrientation.VERTICAL)
                    orientation = LinearLayoutManager.VERTICAL;
                else orientation = LinearLayoutManager.HORIZONTAL;
                layout = new LinearLayoutManager(this.requireContext(), orientation, false);
            }
            this.catalogueList.setLayoutManager(layout);

            RewardCatalogueAdapter adapter;
            // Adapter choice: grid mode always takes the grid adapter. A horizontal list without
            // showFullItems takes the simplified list adapter. Anything else, such as a vertical
            // list, takes the base adapter.
            if (configuration.layoutMode == CatalogueConfig.LayoutMode.GRID) {
                adapter = new GridCatalogueAdapter(this.configuration);
            } else if (configuration.orientation == CatalogueConfig.LayoutOrientation.HORIZONTAL && !configuration.showFullItems) {
                adapter = new ListCatalogueAdapter(this.configuration);
            } else {
                adapter = new RewardCatalogueAdapter(this.configuration);
            }
            this.adapter = adapter;
            this.catalogueList.setAdapter(adapter);

            // A tap logs an analytics event with the item, then opens the item's content screen.
            this.adapter.clickListener = new ItemClickListener()
            {
                @Override
                public void onItemClick(CatalogueItem catalogueItem)
                {
                    Analytics.dispatch("loyalty:reward:catalogueListing:listItem-clicked", catalogueItem);
                    RewardCatalogueContentActivity.launch(RewardCatalogueFragment.this.requireActivity(), catalogueItem);
                }
            };
            this.adapter.viewAllListener = new ViewAllCallback(this);
        }

        if(this.swipeRefresh!=null){
            // Swipe-to-refresh is turned on only when this flag is set, and the flag defaults to
            // false; otherwise the gesture is disabled outright.
            if(Analytics.get(":loyalty:reward:catalogueListingsSwipeToRefresh-enabled", false)) {
                this.swipeRefresh.setEnabled(true);
                this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner stops at once; progress during the reload is left to
                        // the fragment's own loading state.
                        swipeRefresh.setRefreshing(false);
                        // Clear the cached listing so the reload fetches it again
                        if(presenter!=null)
                            if(configuration.filter!=null && configuration.filter.categoryId!=null && !configuration.filter.categoryId.isEmpty())
                                ((CatalogueCache) presenter.repository).cache.put(configuration.filter.categoryId, null);
                            else ((CatalogueCache) presenter.repository).cache.put("default", null);
                        // The reload runs even when presenter is null.
                        loadCatalogue();
                    }
                });
            }else{
                swipeRefresh.setEnabled(false);
            }
        }
        this.loadCatalogue();
    }

    /**
     * Reloads the listing. Without a session it goes straight to onError with
     * AuthRequiredException, which shows the sign-in action. Filtered listings are loaded through
     * the chain below. All other listings go through presenter.loadItems.
     */
    public final void loadCatalogue(){
        if(eventBus.session == null) {
            this.onError(new AuthRequiredException());
            return;
        }

        if(configuration.filter!=null && configuration.filter.categoryId!=null && !configuration.filter.categoryId.isEmpty()) {
            CataloguePresenter presenter = this.presenter;
            String memberId = this.getLoyaltyState().getMemberId();
            String categoryId = configuration.filter.categoryId;
            CompositeDisposable disposables = presenter.disposables;
            CatalogueCache catalogueCache = (CatalogueCache) presenter.repository;
            String cacheKey;
            if (categoryId == null) {
                cacheKey = "default";
            } else {
                cacheKey = categoryId;
            }
            // Serve the cached listing when present, otherwise fetch it and store it in the cache
            Single<List<CatalogueItem>> single;
            if (catalogueCache.isCached(cacheKey)) {
                single = Single.just((List<CatalogueItem>) catalogueCache.cache.get(cacheKey));
            } else {
                // On a cache miss the catalogue is requested for this member and category, and the
                // cache loader then stores the result under cacheKey.
                Single<List<CatalogueItem>> remote = catalogueCache.api.getCatalogue(memberId, categoryId);
                CatalogueCacheLoader cacheLoader = new CatalogueCacheLoader(catalogueCache, cacheKey);
                Objects.requireNonNull(remote);
                Single<List<CatalogueItem>> cachingSingle = remote.flatMap(cacheLoader);
                // Any error from the request or the caching step is passed to ErrorFallback, whose
                // Single is subscribed to in its place.
                ErrorFallback<List<CatalogueItem>> fallback = new ErrorFallback<>();
                single = cachingSingle.onErrorResumeNext(fallback);
            }
            // The fetch and caching run on the io scheduler, and observeOn delivers the result on
            // the main thread so the observer can update views.
            Single<List<CatalogueItem>> scheduled = single.subscribeOn(Schedulers.io());
            CatalogueSubscriber subscriber = new CatalogueSubscriber(presenter);
            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            CatalogueObserver observer = new CatalogueObserver(presenter);
            Objects.requireNonNull(observer, "observer is null");
            try {
                // CatalogueSubscriber is called with the presenter when the subscription starts,
                // before any item arrives.
                Single<List<CatalogueItem>> schedulingObserver = scheduled.doOnSubscribe(subscriber).observeOn(mainScheduler);
                Objects.requireNonNull(schedulingObserver, "observer is null");
                // NullPointerExceptions are rethrown unchanged, fatal errors are rethrown by
                // throwIfFatal, and any other throwable is wrapped as the cause of a new
                // NullPointerException.
                try {
                    schedulingObserver.subscribe(observer);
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
            // Registered with the presenter's disposables so onDetach's dispose cancels this request
            // too.
            disposables.add(observer);
            // Returning here keeps the unfiltered presenter.loadItems path from running as well.
            return;
        }
        this.presenter.loadItems(this.getLoyaltyState().getMemberId());
    }


    @Override
    public final void onComplete() {
        this.catalogueList.setVisibility(View.GONE);
        this.alertView.hide();
        this.loadingIcon.show();
    }

    @Override
    public final void onError(Throwable t) {
        // The alert's button depends on the error. An AuthRequiredException offers sign-in through
        // Analytics.noOpListener, and any other error offers a retry that calls loadCatalogue
        // again.
        this.loadingIcon.hide();
        this.catalogueList.setVisibility(View.GONE);


        if(t instanceof AuthRequiredException){
            this.alertView.showActionMessage(t.getMessage(), getString(my.com.tordenor.R.string.general_signIn), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.noOpListener.onFragment(RewardCatalogueFragment.this);
                }
            });
        }else {
            this.alertView.showActionMessage(t.getMessage(), getString(my.com.tordenor.R.string.general_retry), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadCatalogue();
                }
            });
        }

    }

    @Override
    public final void onItems(List<CatalogueItem> items) {
        this.loadingIcon.hide();
        this.alertView.hide();
        this.catalogueList.setVisibility(View.VISIBLE);
        RewardCatalogueAdapter adapter = this.adapter;
        adapter.items.clear();
        if (items != null) {
            adapter.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
        this.items = items;
        if (this.adapter.getItemCount()==0) {
            this.alertView.showMessage(getString(R.string.loyalty_reward_catalogue_noContent));
        }
    }

    /**
     * The "view all" row's listener; it knows the listing whose filter the row reports.
     */
    public static final class ViewAllCallback implements CatalogueItemListener {
        public final RewardCatalogueFragment fragment;

        public ViewAllCallback(RewardCatalogueFragment fragment) {
            this.fragment = fragment;
        }
    }

    @Override
    public final void onSessionEvent(SessionEvent event) {
        this.loadCatalogue();
    }
}
