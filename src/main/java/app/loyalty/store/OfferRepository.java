/*
 * Serves store items from a local StoreDao while a SharedPreferences timestamp is under six hours
 * old, and otherwise fetches from a RemoteSource. On a remote fetch ItemListCallback replaces the
 * local tables via syncItems, reads the stores back and maps them with ItemListMapper, with errors
 * routed through ErrorFallback. syncItems writes the "lu" time that isCacheFresh reads, so the
 * cache turns fresh only after a sync that stored at least one store. toStoreItem is the shared
 * row converter used here and by the mapper classes.
 */
package app.loyalty.store;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.analytics2.Analytics;
import app.store2.ItemLink;
import app.store2.OfferEntry;
import app.store2.OfferResult;
import app.store2.Store;
import app.store2.StoreDao;
import app.store4.RemoteItem;
import app.store4.RemoteSource;
import app.store4.RemoteTag;
import app.util.ResultTriple;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Single;
import io.reactivex.functions.Function;

public final class OfferRepository implements StoreRepository {
    /**
     * Six hours, 21,600,000 ms; isCacheFresh compares the age of the last sync against it
     * inclusively.
     */
    public static final long CACHE_DURATION_MS = TimeUnit.HOURS.toMillis(6L);
    /**
     * Opened once per repository from the context given by Analytics.requireContext(), in mode 0;
     * here only the "lu" long is read and written.
     */
    public final SharedPreferences preferences = Analytics.requireContext().getSharedPreferences("com.obtevia.loyalty.store", 0);
    public final RemoteSource remoteSource;
    public final StoreDao localSource;

    public OfferRepository(RemoteSource remoteSource, StoreDao storeDao) {
        this.remoteSource = remoteSource;
        this.localSource = storeDao;
    }

    // Replaces the locally stored stores, offers and links with the given remote items.
    public final Completable syncItems(List<RemoteItem> list) {
        // Accumulators across all items: one Store per non-null item, offers keyed by tag id
        // across every store, and one link per distinct tag per store.
        ArrayList<Store> stores = new ArrayList<>();
        HashMap offers = new HashMap<>();
        ArrayList links = new ArrayList<>();
        for (RemoteItem remoteItem : list) {
            ResultTriple triple = null;
            StoreItem storeItem;
            // Null remote items are skipped, and null tags inside an item are dropped.
            if (remoteItem == null) {
                storeItem = null;
            } else {
                ArrayList<Badge> tags = new ArrayList<>();
                for (RemoteTag remoteTag : remoteItem.getTags()) {
                    Badge badge;
                    if (remoteTag == null) {
                        badge = null;
                    } else {
                        badge = new Badge(remoteTag.getTagId(), remoteTag.getTagName());
                    }
                    if (badge != null) {
                        tags.add(badge);
                    }
                }
                // Remote getters feed the constructor positionally, and the Store below takes
                // StoreItem fields in its own order, so moving any argument changes what is
                // stored.
                storeItem = new StoreItem(remoteItem.getId(), remoteItem.getLocationId(), remoteItem.getCode(), remoteItem.getName(), remoteItem.getDisplayName(), remoteItem.getLatitude(), remoteItem.getLongitude(), remoteItem.getThumbnailUrl(), remoteItem.getImageUrl(), remoteItem.getAddressLine1(), remoteItem.getAddressLine2(), remoteItem.getAddressLine3(), remoteItem.getAddressLine4(), remoteItem.getStreet(), remoteItem.getPostCode(), remoteItem.getCity(), remoteItem.getState(), remoteItem.getCountry(), remoteItem.getStoreUrl(), remoteItem.getDescription(), remoteItem.getContactNumber(), remoteItem.getType(), remoteItem.getOperationHours(), remoteItem.getFacebookId(), remoteItem.isNewStore(), tags, remoteItem.getCustomFieldValue1(), remoteItem.getCustomFieldValue2(), remoteItem.getCustomFieldValue3(), remoteItem.getCustomFieldValue4(), remoteItem.getCustomFieldValue5(), remoteItem.getCustomFieldValue6(), remoteItem.getCustomFieldValue7(), remoteItem.getCustomFieldValue8(), remoteItem.getCustomFieldValue9(), remoteItem.getCustomFieldValue10());
            }
            if (storeItem != null) {
                Store store = new Store(storeItem.id, storeItem.title, storeItem.subtitle, storeItem.description, storeItem.imageUrl, storeItem.latitude, storeItem.longitude, storeItem.street, storeItem.city, storeItem.addressLine1, storeItem.addressLine2, storeItem.addressLine3, storeItem.addressLine4, storeItem.postalCode, storeItem.region, storeItem.country, storeItem.phone, storeItem.email, storeItem.website, storeItem.openingHours, storeItem.priceLabel, storeItem.currency, storeItem.discountLabel, storeItem.expiryLabel, storeItem.featured, storeItem.termsUrl, storeItem.brandName, storeItem.brandLogoUrl, storeItem.startDate, storeItem.endDate, storeItem.reference, storeItem.code, storeItem.barcode, storeItem.category, storeItem.rank);
                HashMap map = new HashMap<>();
                ArrayList storeLinks = new ArrayList<>();
                for (Badge badge : storeItem.tags) {
                    OfferEntry offerEntry = new OfferEntry(badge.code, badge.label);
                    // Within one store the first tag with a code wins and gets the only link: tags
                    // (A,"x"), (A,"y"), (B,"z") on store 7 give entries A with "x" and B, and
                    // links (7,A), (7,B).
                    if (!map.containsKey(badge.code)) {
                        map.put(badge.code, offerEntry);
                        storeLinks.add(new ItemLink(storeItem.id, badge.code));
                    }
                }
                triple = new ResultTriple(store, new ArrayList(map.values()), storeLinks);
            }
            if (triple != null) {
                stores.add((Store) triple.store);
                for (OfferEntry offerEntry : (List<OfferEntry>) triple.offers) {
                    // Across stores a later entry with the same tid replaces the earlier one, so
                    // if store 8 carries (A,"w"), tag A is saved with "w".
                    offers.put(offerEntry.tid, offerEntry);
                }
                links.addAll((List) triple.links);
            }
        }
        // Nothing is written until the result is subscribed; then all three tables are cleared
        // before any insert, each step starts after the previous completes, and a failure stops
        // the chain before the timestamp is written.
        return localSource.clearStores().andThen(localSource.clearStoreTagRefs()).andThen(localSource.clearStoreTags()).andThen(localSource.insertStores(stores)).andThen(localSource.insertStoreTags(new ArrayList<>(offers.values()))).andThen(localSource.insertStoreTagRefs(links))
                .andThen(new Completable() {
            @Override
            protected final void subscribeActual(CompletableObserver observer) {
                // Remember the time of the last successful update.
                if (stores.size() > 0) {
                    OfferRepository.this.preferences.edit().putLong("lu", new Date().getTime()).apply();
                }
                observer.onComplete();
            }
        });
    }

    /**
     * Returns null for a null input and drops null offer entries from the tag list; store fields
     * are passed positionally into the StoreItem constructor.
     */
    public final StoreItem toStoreItem(OfferResult offerResult) {
        if (offerResult == null) {
            return null;
        }
        ArrayList<Badge> arrayList = new ArrayList<>();
        for (OfferEntry offerEntry : (List<OfferEntry>) offerResult.offers) {
            Badge badge;
            if (offerEntry == null) {
                badge = null;
            } else {
                badge = new Badge(offerEntry.tid, offerEntry.tnm);
            }
            if (badge != null) {
                arrayList.add(badge);
            }
        }
        Store store = offerResult.store;
        return new StoreItem(store.sid, store.lid, store.cd, store.nm, store.dnm, store.lat, store.lon, store.tul, store.iul, store.al1, store.al2, store.al3, store.al4, store.str, store.pce, store.ct, store.stt, store.cty, store.sul, store.des, store.ctno, store.st, store.ophrs, store.fid, store.ns, arrayList, store.cfv1, store.cfv2, store.cfv3, store.cfv4, store.cfv5, store.cfv6, store.cfv7, store.cfv8, store.cfv9, store.cfv10);
    }

    // Reads from the local store while the cache is fresh, otherwise syncs from the remote source first.
    public final Single<List<StoreItem>> getOffers(List<String> list) {
        if (isCacheFresh()) {
            Single local;
            // A null or empty list reads all stores; otherwise the strings go to getStoresByTags
            // as tag ids.
            if (list != null && list.size() > 0) {
                local = localSource.getStoresByTags(list);
            } else {
                local = localSource.getStores();
            }
            Function mapper = new Function() {
                @Override
                public final Object apply(Object o) {
                    List results = (List) o;
                    ArrayList arrayList = new ArrayList<>();
                    for (OfferResult offerResult : (List<OfferResult>) results) {
                        StoreItem itemMap = OfferRepository.this.toStoreItem(offerResult);
                        if (itemMap != null) {
                            arrayList.add(itemMap);
                        }
                    }
                    return Single.just(arrayList);
                }
            };
            // Null conversions are dropped as in ItemListMapper, but errors on this local path are
            // not passed through ErrorFallback.
            return local.flatMap(mapper);
        }
        // Stale or never-synced cache: fetch remotely, let ItemListCallback sync and read back
        // with the same filter, then route errors from fetch, sync or read through ErrorFallback.
        Single remote = remoteSource.fetchStores();
        Function callback = new ItemListCallback(this, list);
        Single flatMapped = remote.flatMap(callback);
        ErrorFallback fallback = new ErrorFallback();
        return flatMapped.onErrorResumeNext(fallback);
    }

    public final boolean isCacheFresh() {
        // A missing key defaults to 0, so an app that never synced is stale. Example: synced at T,
        // at T+5h the age 18,000,000 ms is within 21,600,000 and fresh; at T+7h it is stale. A
        // stored time ahead of the clock gives a negative age and counts as fresh.
        return new Date().getTime() - this.preferences.getLong("lu", 0L) <= CACHE_DURATION_MS;
    }

    // Stores the fetched remote items, then reads the requested offers back from the local store.
    public static final class ItemListCallback implements Function {
        public final OfferRepository repository;
        /**
         * Tag ids to filter by; null or empty means all stores.
         */
        public final List<String> offerIds;

        ItemListCallback(OfferRepository repository, List<String> offerIds) {
            this.repository = repository;
            this.offerIds = offerIds;
        }

        @Override
        public final Object apply(Object o) {
            List list = (List) o;
            // Runs only when the returned Single is subscribed; the read starts after the sync
            // completes, so it sees the newly written rows.
            Completable sync = repository.syncItems(list);
            Single next;
            if (offerIds != null && offerIds.size() > 0) {
                next = repository.localSource.getStoresByTags(offerIds);
            } else {
                next = repository.localSource.getStores();
            }
            Objects.requireNonNull(next, "next is null");
            return sync.andThen(next).flatMap(new ItemListMapper(this));
        }
    }
}
