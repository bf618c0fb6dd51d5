package rewarddata;

import java.util.List;

import catalogue.CatalogueItem;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import loyalty.CatalogueCache;

/**
 * Keeps a fetched catalogue listing in the cache under its category key and passes it on.
 */
public final class CatalogueCacheLoader implements Function<List<CatalogueItem>, SingleSource<List<CatalogueItem>>> {
    private final CatalogueCache cache;
    private final String key;

    public CatalogueCacheLoader(CatalogueCache cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public SingleSource<List<CatalogueItem>> apply(List<CatalogueItem> items) {
        // Stored before the listing is passed on, so anything downstream can already read it from
        // the cache under this key.
        cache.cache.put(key, items);
        return Single.just(items);
    }
}
