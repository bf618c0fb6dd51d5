package app.loyalty.store;

import java.util.List;
import java.util.Objects;

// Stores the fetched remote items, then reads back the offers newer than the cutoff.
public final class CachedOffers implements nf.c_2 {
    public final OfferRepository repository;
    public final long cutoffTimestamp;

    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        jf.b_2 sync = this.repository.syncItems(list);
        jf.i_2 next = this.repository.localSource.findOffersSince(this.cutoffTimestamp);
        Objects.requireNonNull(next, "next is null");
        // The local read runs only after the sync finishes.
        return new uf.b_2<>(next, sync).c(new ParentLoader(this));
    }

    public CachedOffers(OfferRepository offerRepository, long j) {
        this.repository = offerRepository;
        this.cutoffTimestamp = j;
    }
}
