/*
 * Serves as an RxJava function from a list of remote items to a Maybe of one StoreItem, with
 * ParentLoader doing the final conversion through the same repository.
 */
package app.loyalty.store;

import java.util.List;
import java.util.Objects;

import app.store2.OfferResult;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.functions.Function;

// Stores the fetched remote items, then reads back the store with the given id.
public final class CachedOffers implements Function {
    public final OfferRepository repository;
    public final long cutoffTimestamp;

    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        Completable sync = this.repository.syncItems(list);
        // The stored long is passed as the store id to look up; if no row matches, the Maybe
        // completes without a value.
        Maybe<OfferResult> next = this.repository.localSource.getStoreById(this.cutoffTimestamp);
        Objects.requireNonNull(next, "next is null");
        return sync.andThen(next).map(new ParentLoader(this));
    }

    public CachedOffers(OfferRepository offerRepository, long j) {
        this.repository = offerRepository;
        this.cutoffTimestamp = j;
    }
}
