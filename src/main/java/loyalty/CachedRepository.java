package loyalty;

import java.util.concurrent.TimeUnit;

/**
 * Keeps the last point history in memory; the presenters reuse it while it is younger than cacheDuration.
 */
public final class CachedRepository implements Repository {
    /**
     * 60,000 ms. Static, so changing it affects every instance.
     */
    public static long cacheDuration = TimeUnit.MINUTES.toMillis(1);

    public final PointsApi dataSource;
    /**
     * Null until a first fetch has passed through CacheWriter.
     */
    public PointHistory cachedHistory;
    public long lastFetchTime;

    public CachedRepository(PointsApi dataSource) {
        this.dataSource = dataSource;
    }
}
