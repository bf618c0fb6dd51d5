/*
 * Runs subscription requests against a response cache and keeps each request's observer by key.
 * subscribe either replays a still-fresh cached response or fetches one by the app's package name,
 * maps it through CacheMapper and recovers errors with CacheFunction. The work runs on the IO
 * scheduler and is delivered on the Android main thread, with the request's receiver run at
 * subscription time. getInstance only returns the static instance, which must be assigned before
 * use.
 */
package app.subscription;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import app.cache.Cache;
import app.cache.CacheMapper;
import app.cache.ResultCache;
import app.config.CacheConfig;
import app.functions.CacheFunction;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import remote.ResponseDto;

public final class SubscriptionManager {
  public static SubscriptionManager instance;

  /**
   * put replaces an earlier observer stored under the same key, and nothing here removes entries.
   */
  public final HashMap<String, Disposable> observers = new HashMap<>();
  public final Context context;
  public final CacheConfig client;

  public SubscriptionManager(Context context, CacheConfig client) {
    this.context = context;
    this.client = client;
  }

  public static synchronized SubscriptionManager getInstance() {
    SubscriptionManager manager = SubscriptionManager.instance;
    if (manager == null) {
      throw new IllegalStateException("Call #init(context) method first");
    }
    return manager;
  }

  public final void subscribe(SubscriptionRequest request) {
    String packageName = this.context.getPackageName();
    CacheConfig client = this.client;

    // The config's cache must be a ResultCache with a non-null converter; otherwise the cast or
    // requireNonNull throws before any work starts.
    ResultCache resultCache = (ResultCache) (Cache) client.cache;
    Objects.requireNonNull(resultCache.converter);
    SubscriptionResponse cachedResponse;
    Single<SubscriptionResponse> single;
    // Serve the cached response while it is still fresh, otherwise fetch it again.
    if (((resultCache.response != null
                    && new Date().getTime() - ResultCache.lastFetchTime
                        <= ResultCache.cacheDuration)
                ? 1
                : 0)
            != 0
        && (cachedResponse = resultCache.response) != null) {
      // Fresh means a response exists and at most cacheDuration ms have passed since
      // lastFetchTime: with a duration of 10,000, a fetch made exactly 10,000 ms ago still counts.
      single = Single.just(cachedResponse);
    } else {
      Single<ResponseDto> fetched = resultCache.storage.fetchGateway(packageName);
      CacheMapper cacheMapper = new CacheMapper(resultCache);
      Objects.requireNonNull(fetched);
      Single<SubscriptionResponse> mapped = fetched.flatMap(r -> (Single<SubscriptionResponse>) cacheMapper.apply(r));
      CacheFunction cacheFunction = new CacheFunction();
      single = mapped.onErrorResumeNext(cacheFunction);
    }
    Single<SubscriptionResponse> subscribed = single.subscribeOn(Schedulers.io());
    SubscriptionObservableMapper receiver = new SubscriptionObservableMapper(request);
    Scheduler mainThread = AndroidSchedulers.mainThread();
    SubscriptionObserver observer = new SubscriptionObserver(request);
    Objects.requireNonNull(observer, "observer is null");
    // A NullPointerException passes through unchanged; any other throwable is checked for fatal
    // errors, then rethrown wrapped in a NullPointerException with it as the cause.
    try {
      try {
        subscribed.doOnSubscribe(receiver).observeOn(mainThread).subscribe(observer);
      } catch (NullPointerException e) {
        throw e;
      } catch (Throwable e) {
        Exceptions.throwIfFatal(e);
        NullPointerException npe = new NullPointerException("subscribeActual failed");
        npe.initCause(e);
        throw npe;
      }
    } catch (NullPointerException e) {
      throw e;
    } catch (Throwable e) {
      throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
    }

    // The observer is stored only after subscription succeeds, so a throw above leaves the map
    // untouched.
    observers.put(request.key, observer);
  }

  public static final class Placeholder {}
}
