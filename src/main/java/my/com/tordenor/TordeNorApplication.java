/*
 * Sets up app-wide shared state when the process starts. onCreate stores the application context
 * and a ComponentRegistry in static Analytics fields, creates the EventBus singleton and loads
 * config properties. It then builds an OkHttp client and a Retrofit ApiService and passes the
 * service through ResultCache and CacheConfig into a new SubscriptionManager singleton. Last, it
 * registers a Firebase-backed analytics listener and installs an AnalyticsListener whose callbacks
 * open the auth gateway or BrowserActivity. onConfigurationChanged reloads the config so
 * Analytics.properties follows the current configuration.
 */
package my.com.tordenor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.api2.ApiService;

import app.cache.ResultCache;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.obtevia.loyalty2.browser.BrowserActivity;

import app.core.ComponentRegistry;

import config.ConfigLoader;

import app.analytics2.Analytics;
import app.analytics2.AnalyticsListener;

import events.EventBus;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logging.LogLevel;
import logging.LoggingInterceptor;

import my.com.tordenor.activity.TordeNorAuthGatewayActivity;

import api.RequestHeaderInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.config.CacheConfig;

import app.subscription.ResponseConverter;
import app.subscription.SubscriptionManager;

import tracking.ActivityLifecycleTracker;
import tracking.AnalyticsTracker;

public class TordeNorApplication extends Application {
    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The config is reloaded on every configuration change and published as a read-only view,
        // so readers of Analytics.properties cannot change the shared map through it.
        Map<String, Object> properties = ConfigLoader.load(getApplicationContext());
        Context context = Analytics.appContext;
        Analytics.properties = Collections.unmodifiableMap(properties);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        this.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        ComponentRegistry componentRegistry = new ComponentRegistry();
        // A second initialization fails while a context is already stored, unless allowReinit is
        // true. Because allowReinit is cleared further down, any later attempt after this onCreate
        // throws.
        if (Analytics.appContext != null && !Analytics.allowReinit) {
            throw new IllegalStateException("Component already initialized");
        }
        Analytics.appContext = getApplicationContext();
        Analytics.component = componentRegistry;

        getSharedPreferences("com.obtevia.loyalty.common.cfg", Context.MODE_PRIVATE);
        // Locking on the class means that only the first caller creates the bus, even if another
        // thread checks at the same moment.
        synchronized (EventBus.class) {
            if (EventBus.instance == null) {
                Context applicationContext = getApplicationContext();
                EventBus.instance = new EventBus(applicationContext);
            }
        }
        Analytics.allowReinit = false;
        Analytics.properties = Collections.unmodifiableMap(ConfigLoader.load(getApplicationContext()));

        ResponseConverter.Factory schedulerFactory = new ResponseConverter.Factory();
        long cacheDuration = ResultCache.DURATION_1_DAY;

        // HTTP client with timeouts, request headers and logging
        OkHttpClient baseClient = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Connecting times out after 5 seconds, and writes and reads after 10 seconds each.
        clientBuilder.connectTimeout(5000L, unit);
        clientBuilder.writeTimeout(10000L, unit);
        clientBuilder.readTimeout(10000L, unit);
        // Application interceptors run in the order they are added, so the logging interceptor
        // added below sees each request after these headers are applied.
        clientBuilder.addInterceptor(new RequestHeaderInterceptor(this));
        LoggingInterceptor.Builder loggingBuilder = new LoggingInterceptor.Builder();
        loggingBuilder.level = LogLevel.BASIC;
        loggingBuilder.logPriority = 4;
        loggingBuilder.loggable = false;
        loggingBuilder.requestTag = "wb_req";
        loggingBuilder.responseTag = "wb_res";
        clientBuilder.addInterceptor(new LoggingInterceptor(loggingBuilder));
        OkHttpClient client = clientBuilder.build();

        Uri uri = new Uri.Builder()
                .scheme("https")
                .authority("app-version.posvendor.example")
                .build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL that does not end in "/", and the built Uri has no path, so
        // the slash is appended here.
        retrofitBuilder.baseUrl(uri + "/");
        retrofitBuilder.client(client);
        Gson gson = new Gson();
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        retrofitBuilder.addConverterFactory(converterFactory);
        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        retrofitBuilder.addCallAdapterFactory(callAdapterFactory);
        // The Gson converter and the RxJava2 adapter let ApiService methods take and return
        // JSON-mapped objects wrapped in Rx types.
        ApiService apiService = retrofitBuilder.build().create(ApiService.class);

        ResultCache clientConfigCache = new ResultCache(apiService, schedulerFactory);
        CacheConfig cacheConfig = new CacheConfig(clientConfigCache, 8);
        Context applicationContext = getApplicationContext();
        // The cache wraps the API service, and SubscriptionManager reaches the network only
        // through it.
        SubscriptionManager.instance = new SubscriptionManager(applicationContext, cacheConfig);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

        Analytics.listeners.add(new AnalyticsTracker(firebaseAnalytics));
        // onInit and onFragment open the auth gateway, onScreen and onEvent open BrowserActivity
        // with the given string, and onReset does nothing.
        Analytics.noOpListener = new AnalyticsListener() {
            @Override
            public void onInit(@NonNull Context context) {
                context.startActivity(new Intent(context, TordeNorAuthGatewayActivity.class));
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onFragment(@NonNull Fragment fragment) {
                Intent intent = new Intent(fragment.requireContext(), TordeNorAuthGatewayActivity.class);
                fragment.startActivity(intent);
            }

            @Override
            public void onScreen(@NonNull Fragment fragment, @NonNull String screenName) {
                // The intent is built from the application instance but started from the fragment,
                // so the new screen launches from the fragment's activity.
                Intent intent = BrowserActivity.createIntent(
                        TordeNorApplication.this,
                        screenName,
                        null
                );
                fragment.startActivity(intent);
            }

            @Override
            public void onEvent(@NonNull Context context, @NonNull String eventName) {
                BrowserActivity.start(context, eventName, null);
            }
        };
    }
}
