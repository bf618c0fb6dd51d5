/*
 * Converts one OfferResult into a StoreItem with the repository held by its CachedOffers, as the
 * map step in CachedOffers.apply.
 */
package app.loyalty.store;

import app.store2.OfferResult;
import io.reactivex.functions.Function;

public final class ParentLoader implements Function {
    public final CachedOffers cachedOffers;

    @Override
    public final Object apply(Object o) {
        OfferResult offerResult = (OfferResult) o;
        return this.cachedOffers.repository.toStoreItem(offerResult);
    }

    public ParentLoader(CachedOffers cachedOffers) {
        this.cachedOffers = cachedOffers;
    }
}
