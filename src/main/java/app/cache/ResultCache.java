/*
 * Holds the last SubscriptionResponse together with the ApiService and converter factory it was
 * built with. CacheMapper writes both response and the shared static lastFetchTime.
 */
package app.cache;

import app.subscription.ResponseConverter;
import app.subscription.SubscriptionResponse;
import java.util.concurrent.TimeUnit;
import app.api2.ApiService;

public final class ResultCache implements Cache {

    public static long lastFetchTime;

    /**
     * One minute is 60,000 ms, and DURATION_1_DAY is 86,400,000 ms.
     */
    public static final long cacheDuration = TimeUnit.MINUTES.toMillis(1);

    public static final long DURATION_1_DAY = TimeUnit.DAYS.toMillis(1);

    public final ApiService storage;
    public final ResponseConverter.Factory converter;
    public SubscriptionResponse response;

    public ResultCache(ApiService api, ResponseConverter.Factory converter) {
        this.storage = api;
        this.converter = converter;
    }

}
