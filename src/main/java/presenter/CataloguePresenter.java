/*
 * Drives catalogue screens over a RewardRepository that must be a CatalogueCache. Campaigns and
 * the default listing are served from that cache when present, and otherwise are fetched and
 * stored. Single items always go to the API. Every load runs its request on the io scheduler,
 * reports its start on the calling thread and its result on the main thread, and stays in
 * disposables until dispose clears them. The two constructors fill different observers, so each
 * instance suits only the loads whose observers it was given.
 */
package presenter;

import java.util.Date;
import java.util.List;

import app.loyalty.store.ErrorFallback;
import app.notification.callback.ItemObserver;
import app.notification.callback.ItemsObserver;
import app.notification.callback.LoadableView;
import app.notification.callback.NotificationsObserver;
import app.reward.data.CampaignStatus;
import app.reward.data.CampaignStatusFilter;
import catalogue.Campaign;
import catalogue.CatalogueItem;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import loyalty.CatalogueCache;
import loyalty.RewardRepository;
import rewarddata.CatalogueCacheLoader;

/**
 * Loads campaigns, catalogue listings and single catalogue items through the shared repository's
 * caches, and reports them to whichever observers the screen gave.
 */
public class CataloguePresenter {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final RewardRepository repository;
    public final LoadableView listView;
    public final NotificationsObserver campaignObserver;
    public final ItemsObserver itemsObserver;
    public final ItemObserver itemObserver;

    /**
     * For listing screens: campaign and listing loads work, but loadCatalogueItem would call the
     * null itemObserver.
     */
    public CataloguePresenter(LoadableView listView, NotificationsObserver campaignObserver,
        ItemsObserver itemsObserver, RewardRepository repository) {
        this.listView = listView;
        this.campaignObserver = campaignObserver;
        this.itemsObserver = itemsObserver;
        this.itemObserver = null;
        this.repository = repository;
    }

    /**
     * For item screens: only loadCatalogueItem and fetchCatalogue may be called, because the
     * listing observers stay null.
     */
    public CataloguePresenter(ItemObserver itemObserver, RewardRepository repository) {
        this.listView = null;
        this.campaignObserver = null;
        this.itemsObserver = null;
        this.itemObserver = itemObserver;
        this.repository = repository;
    }

    public final void loadCampaigns(String token, CampaignStatusFilter filter, Campaign.CampaignStampType stampType,
        CampaignStatus status) {
        // Throws ClassCastException if the repository is not a CatalogueCache.
        final CatalogueCache cache = (CatalogueCache) repository;
        final String key = cache.buildKey(filter, stampType, status);
        // The cache is checked when this method is called, not at subscription, and a cached empty
        // list also counts as a hit.
        Single<List<Campaign>> campaigns = cache.entries.get(key) != null
            ? Single.just(cache.entries.get(key))
            : cache.api.getCampaigns(token, filter, stampType, status)
                .doOnSuccess(list -> cache.entries.put(key, list))
                .onErrorResumeNext(new ErrorFallback<>());
        // doOnSubscribe sits after subscribeOn, so onCampaignsLoading runs on the thread calling
        // this method before the work moves to io.
        disposables.add(campaigns.subscribeOn(Schedulers.io())
            .doOnSubscribe(d -> campaignObserver.onCampaignsLoading())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(campaignObserver::onNotificationsLoaded, campaignObserver::onCampaignsError));
    }

    /** The member's catalogue with no category filter, cached under "default". */
    public final void loadCatalogueItems(String memberId) {
        final CatalogueCache cache = (CatalogueCache) repository;
        Single<List<CatalogueItem>> items = cache.isCached("default")
            ? Single.just(cache.cache.get("default"))
            : cache.api.getCatalogue(memberId, null)
                .flatMap(new CatalogueCacheLoader(cache, "default"))
                .onErrorResumeNext(new ErrorFallback<>());
        disposables.add(items.subscribeOn(Schedulers.io())
            .doOnSubscribe(new CatalogueSubscriber(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new CatalogueObserver(this)));
    }

    public final void loadCatalogueItem(String token, String id) {
        final CatalogueCache cache = (CatalogueCache) repository;
        // Not cached: each call reaches the API.
        disposables.add(cache.api.getCatalogueItem(token, id)
            .onErrorResumeNext(new ErrorFallback<>())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(d -> itemObserver.onItemLoading())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(itemObserver::onItem, itemObserver::onItemError));
    }

    /** loadCatalogueItems under the name that the catalogue listing calls. */
    public final void loadItems(String memberId) {
        loadCatalogueItems(memberId);
    }

    /** One item, under the name that the catalogue item screen calls (it passes the member id). */
    public final void fetchCatalogue(String userId, String id) {
        loadCatalogueItem(userId, id);
    }

    public final void dispose() {
        // clear, unlike dispose, leaves the composite usable, so later loads still run.
        disposables.clear();
    }
}
