package app.subscription;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import app.cache.Cache;
import app.cache.CacheMapper;
import app.cache.ResultCache;
import app.config.CacheConfig;
import app.exceptions.ExceptionWrapper;
import app.functions.CacheFunction;

/**
 * Process-wide access point; instance is a public static field and getInstance never creates it,
 * so it must be assigned before any call.
 */
public final class SubscriptionManager {
  public static SubscriptionManager instance;

  public final HashMap<String, lf.c_2> observers = new HashMap<>();
  public final Context context;
  public final CacheConfig client;

  public SubscriptionManager(Context context, CacheConfig client) {
    this.context = context;
    this.client = client;
  }

  /**
   * Throws IllegalStateException instead of returning null when instance was never set.
   */
  public static synchronized SubscriptionManager getInstance() {
    SubscriptionManager manager = SubscriptionManager.instance;
    if (manager == null) {
      throw new IllegalStateException("Call #init(context) method first");
    }
    return manager;
  }

  /**
   * Emits the cached response while fresh, else fetches by package name; the observer is stored
   * under request.key only after subscription succeeds, so a later request with the same key
   * replaces the earlier entry.
   */
  public final void subscribe(SubscriptionRequest request) {
    String packageName = this.context.getPackageName();
    CacheConfig client = this.client;

    // The double cast fails with ClassCastException if the configured cache is not a ResultCache.
    ResultCache resultCache = (ResultCache) (Cache) client.cache;
    Objects.requireNonNull(resultCache.converter);
    CachedResponse cachedResponse;
    jf.p single;
    // Serve the cached response while it is still fresh, otherwise fetch it again.
    if (((resultCache.response != null
                    && new Date().getTime() - ResultCache.lastFetchedTime
                        <= ResultCache.freshTimeDuration)
                ? 1
                : 0)
            != 0
        && (cachedResponse = resultCache.response) != null) {
      single = jf.p.e(cachedResponse);
    } else {
      jf.p fetched = resultCache.storage.fetch(packageName);
      CacheMapper cacheMapper = new CacheMapper(resultCache);
      Objects.requireNonNull(fetched);
      wf.f mapped = new wf.f<>(fetched, cacheMapper);
      CacheFunction cacheFunction = new CacheFunction();
      single = new wf.l_2<>(mapped, cacheFunction);
    }
    jf.t_2 subscribed = single.h(eg.a_2.c);
    SubscriptionObservableMapper receiver = new SubscriptionObservableMapper(request);
    jf.o_2 mainThread = kf.a_2.a();
    SubscriptionObserver observer = new SubscriptionObserver(request);
    Objects.requireNonNull(observer, "observer is null");
    // NullPointerException is rethrown unchanged; any other Throwable from subscribing is reported
    // through xb.b_2.j, then wrapped as an NPE with the original as cause.
    try {
      wf.k_2.a_2 observeOnObserver = new wf.k_2.a_2<>(observer, mainThread);
      Objects.requireNonNull(observeOnObserver, "observer is null");
      try {
        subscribed.a(new wf.d_2.a_2<>(observeOnObserver, receiver));
      } catch (NullPointerException e) {
        throw e;
      } catch (Throwable e) {
        xb.b_2.j(e);
        NullPointerException npe = new NullPointerException("subscribeActual failed");
        npe.initCause(e);
        throw npe;
      }
    } catch (NullPointerException e) {
      throw e;
    } catch (Throwable e) {
      throw ExceptionWrapper.wrap(e, "subscribeActual failed", e);
    }

    // Not reached if subscribing throws, so a failed subscribe leaves no entry in observers.
    observers.put(request.key, observer);
  }

  public static final class Placeholder {}
}
