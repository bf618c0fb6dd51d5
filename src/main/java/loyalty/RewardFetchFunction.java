package loyalty;

import java.util.Date;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import rewarddata.Reward;

/**
 * Keeps freshly fetched rewards in the cache, stamped with the fetch time, and passes them on.
 */
public final class RewardFetchFunction implements Function<List<Reward>, SingleSource<List<Reward>>> {
    private final CatalogueCache cache;

    public RewardFetchFunction(CatalogueCache cache) {
        this.cache = cache;
    }

    @Override
    public SingleSource<List<Reward>> apply(List<Reward> rewards) {
        // Stored before emitting, so the cache is current when subscribers run.
        cache.cachedRewards = rewards;
        // Writes the static timestamp that every CatalogueCache shares; same clock as
        // System.currentTimeMillis.
        CatalogueCache.lastFetchTime = new Date().getTime();
        return Single.just(rewards);
    }
}
