package app.loyalty.store;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.analytics2.Analytics;
import app.remote.RemoteItem;
import app.remote.RemoteSource;
import app.remote.RemoteTag;
import app.store2.ItemLink;
import app.store2.OfferEntry;
import app.store2.OfferResult;
import app.store2.Store;
import app.store2.StoreDao;
import app.util.ResultTriple;

import jf.p;

import wf.l_2;

public final class OfferRepository implements StoreRepository {
    /**
     * Data read locally is treated as fresh for 6 hours after the last stored sync time. That is
     * 21,600,000 ms.
     */
    public static final long CACHE_DURATION_MS = TimeUnit.HOURS.toMillis(6L);
    public final SharedPreferences preferences = Analytics.requireContext().getSharedPreferences("com.obtevia.loyalty.store", 0);
    public final RemoteSource remoteSource;
    public final StoreDao localSource;

    public OfferRepository(RemoteSource remoteSource, StoreDao storeDao) {
        this.remoteSource = remoteSource;
        this.localSource = storeDao;
    }

    // Replaces the locally stored stores, offers and links with the given remote items.
    public final jf.b_2 syncItems(List<RemoteItem> list) {
        // Offers are keyed by code across all items, so when two items share an offer code the
        // last item processed decides its label.
        ArrayList<Store> stores = new ArrayList<>();
        HashMap offers = new HashMap<>();
        ArrayList links = new ArrayList<>();
        for (RemoteItem remoteItem : list) {
            ResultTriple triple = null;
            StoreItem storeItem;
            if (remoteItem == null) {
                storeItem = null;
            } else {
                ArrayList<Badge> tags = new ArrayList<>();
                for (RemoteTag remoteTag : remoteItem.tags()) {
                    Badge badge;
                    if (remoteTag == null) {
                        badge = null;
                    } else {
                        badge = new Badge(remoteTag.code(), remoteTag.label());
                    }
                    if (badge != null) {
                        tags.add(badge);
                    }
                }
                storeItem = new StoreItem(remoteItem.id(), remoteItem.title(), remoteItem.subtitle(), remoteItem.description(), remoteItem.imageUrl(), remoteItem.latitude(), remoteItem.longitude(), remoteItem.street(), remoteItem.city(), remoteItem.addressLine1(), remoteItem.addressLine2(), remoteItem.addressLine3(), remoteItem.addressLine4(), remoteItem.postalCode(), remoteItem.region(), remoteItem.country(), remoteItem.phone(), remoteItem.email(), remoteItem.website(), remoteItem.openingHours(), remoteItem.priceLabel(), remoteItem.currency(), remoteItem.discountLabel(), remoteItem.expiryLabel(), remoteItem.featured(), tags, remoteItem.termsUrl(), remoteItem.brandName(), remoteItem.brandLogoUrl(), remoteItem.startDate(), remoteItem.endDate(), remoteItem.reference(), remoteItem.code(), remoteItem.barcode(), remoteItem.category(), remoteItem.rank());
            }
            if (storeItem != null) {
                Store store = new Store(storeItem.id, storeItem.title, storeItem.subtitle, storeItem.description, storeItem.imageUrl, storeItem.latitude, storeItem.longitude, storeItem.street, storeItem.city, storeItem.addressLine1, storeItem.addressLine2, storeItem.addressLine3, storeItem.addressLine4, storeItem.postalCode, storeItem.region, storeItem.country, storeItem.phone, storeItem.email, storeItem.website, storeItem.openingHours, storeItem.priceLabel, storeItem.currency, storeItem.discountLabel, storeItem.expiryLabel, storeItem.featured, storeItem.termsUrl, storeItem.brandName, storeItem.brandLogoUrl, storeItem.startDate, storeItem.endDate, storeItem.reference, storeItem.code, storeItem.barcode, storeItem.category, storeItem.rank);
                HashMap map = new HashMap<>();
                ArrayList storeLinks = new ArrayList<>();
                for (Badge badge : storeItem.tags) {
                    OfferEntry offerEntry = new OfferEntry(badge.code, badge.label);
                    // Within one item, a repeated tag code keeps only its first label and gets
                    // only one link.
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
                    offers.put(offerEntry.code, offerEntry);
                }
                links.addAll((List) triple.links);
            }
        }
        // The stored stores, links and offers are cleared, then saved again, in sequence. Clearing
        // comes first so rows for items missing from this list are removed.
        return localSource.clearStores().b(localSource.clearLinks()).b(localSource.clearOffers()).b(localSource.saveStores(stores)).b(localSource.saveOffers(new ArrayList<>(offers.values()))).b(localSource.saveLinks(links))
                .b(new jf.d_2() {
            @Override
            public final void a(jf.c_2 observer) {
                // Remember the time of the last successful update.
                if (stores.size() > 0) {
                    OfferRepository.this.preferences.edit().putLong("lu", new Date().getTime()).apply();
                }
                observer.a();
            }
        });
    }

    /**
     * Returns null for a null result. Null offer entries are skipped.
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
                badge = new Badge(offerEntry.code, offerEntry.label);
            }
            if (badge != null) {
                arrayList.add(badge);
            }
        }
        Store store = offerResult.store;
        return new StoreItem(store.id, store.title, store.subtitle, store.description, store.imageUrl, store.latitude, store.longitude, store.street, store.city, store.addressLine1, store.addressLine2, store.addressLine3, store.addressLine4, store.postalCode, store.region, store.country, store.phone, store.email, store.website, store.openingHours, store.priceLabel, store.currency, store.discountLabel, store.expiryLabel, store.featured, arrayList, store.termsUrl, store.brandName, store.brandLogoUrl, store.startDate, store.endDate, store.reference, store.code, store.barcode, store.category, store.rank);
    }

    // Reads from the local store while the cache is fresh, otherwise syncs from the remote source first.
    public final p<List<StoreItem>> getOffers(List<String> list) {
        if (isCacheFresh()) {
            p local;
            // A null or empty id list means all offers.
            if (list != null && list.size() > 0) {
                local = localSource.findByIds(list);
            } else {
                local = localSource.findAll();
            }
            nf.c_2 mapper = new nf.c_2() {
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
                    return p.e(arrayList);
                }
            };
            return new wf.f<>(local, mapper);
        }
        p remote = remoteSource.fetchItems();
        nf.c_2 callback = new ItemListCallback(this, list);
        wf.f flatMapped = new wf.f<>(remote, callback);
        ErrorFallback fallback = new ErrorFallback();
        // Errors from the fetch or the sync go through ErrorFallback and come out as an error
        // result instead of a thrown exception.
        return new l_2<>(flatMapped, fallback);
    }

    public final boolean isCacheFresh() {
        // A missing timestamp reads as 0, so the first call counts as stale. A clock set back
        // before the stored time keeps the cache fresh until the 6 hours have passed.
        return new Date().getTime() - this.preferences.getLong("lu", 0L) <= CACHE_DURATION_MS;
    }

    // Stores the fetched remote items, then reads the requested offers back from the local store.
    public static final class ItemListCallback implements nf.c_2 {
        public final OfferRepository repository;
        public final List<String> offerIds;

        ItemListCallback(OfferRepository repository, List<String> offerIds) {
            this.repository = repository;
            this.offerIds = offerIds;
        }

        @Override
        public final Object apply(Object o) {
            List list = (List) o;
            jf.b_2 sync = repository.syncItems(list);
            p next;
            if (offerIds != null && offerIds.size() > 0) {
                next = repository.localSource.findByIds(offerIds);
            } else {
                next = repository.localSource.findAll();
            }
            Objects.requireNonNull(next, "next is null");
            // The sync completes before the local read runs, so the read sees the newly stored
            // data.
            return new wf.b_2<>(next, sync).d(new ItemListMapper(this));
        }
    }
}
