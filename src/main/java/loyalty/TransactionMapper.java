package loyalty;

import app.points.PointExpiry;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * Passes the fetched point expiry on unchanged; it is not cached.
 */
public final class TransactionMapper implements Function<PointExpiry, SingleSource<PointExpiry>> {
    @Override
    public final SingleSource<PointExpiry> apply(PointExpiry response) {
        // Unlike CacheWriter this stores nothing, so every expiry request reaches the API.
        return Single.just(response);
    }
}
