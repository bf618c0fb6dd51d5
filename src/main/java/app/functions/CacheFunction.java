package app.functions;

import app.cache.ResultCache;
import app.subscription.SubscriptionManager;
import app.subscription.SubscriptionResponse;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * When fetching the gateway's answer fails, serves the last cached answer, however old, and
 * passes the error on only when there is none.
 */
public final class CacheFunction implements Function<Throwable, SingleSource<SubscriptionResponse>> {
    @Override
    public SingleSource<SubscriptionResponse> apply(Throwable error) {
        // The cast assumes the client's cache is a ResultCache; any other Cache fails with
        // ClassCastException.
        ResultCache cache = (ResultCache) SubscriptionManager.getInstance().client.cache;
        // The original error is passed on unchanged.
        return cache.response != null ? Single.just(cache.response) : Single.<SubscriptionResponse>error(error);
    }
}
