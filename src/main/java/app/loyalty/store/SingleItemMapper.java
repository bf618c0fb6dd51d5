/*
 * Converts one OfferResult into a StoreItem through the repository's toStoreItem, giving null only
 * for a null input.
 */
package app.loyalty.store;

import app.store2.OfferResult;
import io.reactivex.functions.Function;

public final class SingleItemMapper implements Function {
    public final OfferRepository repository;

    @Override
    public final Object apply(Object o) {
        OfferResult offerResult = (OfferResult) o;
        return this.repository.toStoreItem(offerResult);
    }

    public SingleItemMapper(OfferRepository offerRepository) {
        this.repository = offerRepository;
    }
}
