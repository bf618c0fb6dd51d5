package loyalty;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * Stores each fetched history and its time in the repository, then passes it on.
 */
public final class CacheWriter implements Function<PointHistory, SingleSource<PointHistory>> {
    public final CachedRepository repository;

    public CacheWriter(CachedRepository repository) {
        this.repository = repository;
    }

    @Override
    public final SingleSource<PointHistory> apply(PointHistory history) {
        // The cache is written before the history is emitted, so subscribers already see it as
        // fresh.
        repository.cachedHistory = history;
        // Epoch milliseconds; the age check against cacheDuration uses this.
        repository.lastFetchTime = System.currentTimeMillis();
        return Single.just(history);
    }
}
