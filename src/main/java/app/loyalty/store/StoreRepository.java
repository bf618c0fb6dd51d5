package app.loyalty.store;

/**
 * Store repository contract; OfferRepository is the implementation.
 */
public interface StoreRepository {
}
