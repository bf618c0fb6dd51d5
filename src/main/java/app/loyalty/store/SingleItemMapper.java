package app.loyalty.store;

import app.store2.OfferResult;

public final class SingleItemMapper implements nf.c_2 {
    public final OfferRepository repository;

    @Override
    public final Object apply(Object o) {
        OfferResult offerResult = (OfferResult) o;
        // Returns null when the result is null.
        return this.repository.toStoreItem(offerResult);
    }

    public SingleItemMapper(OfferRepository offerRepository) {
        this.repository = offerRepository;
    }
}
