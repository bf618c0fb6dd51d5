/*
 * Holds one shared Retrofit instance configured from Analytics settings. getInstance lazily
 * creates the singleton. buildService assembles the OkHttp client and Retrofit on its first call
 * and caches them in service. Requests pass through HeaderInterceptor and then the logging
 * interceptor. Response bodies go through ErrorConverterFactory wrapping Gson, and calls are
 * adapted to RxJava 2 types.
 */
package api3;

import android.net.Uri;

import com.google.gson.Gson;

import app.analytics2.Analytics;

import java.util.concurrent.TimeUnit;

import logging.LogLevel;
import logging.LoggingInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceLocator {
    public static ServiceLocator instance;
    /**
     * Created when the class is initialized, so ErrorHandler reads its Context from Analytics at
     * that moment.
     */
    public static ErrorHandler errorParser = new ErrorHandler();
    public Retrofit service;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * Only the first call builds the client. Later changes to the Analytics values do not affect
     * the cached service.
     */
    public final Retrofit buildService() {
        if (service == null) {
            final OkHttpClient baseClient = new OkHttpClient();
            final OkHttpClient.Builder clientBuilder = baseClient.newBuilder();
            // connect, write and read timeouts, in milliseconds
            clientBuilder.connectTimeout(Analytics.get("__lc.service.cTOms", 5000L), TimeUnit.MILLISECONDS);
            clientBuilder.writeTimeout(Analytics.get("__lc.service.wTOms", 15000L), TimeUnit.MILLISECONDS);
            clientBuilder.readTimeout(Analytics.get("__lc.service.rTOms", 40000L), TimeUnit.MILLISECONDS);
            // Interceptors run in the order they are added, so the logging interceptor sees the
            // request with these headers already set.
            clientBuilder.addInterceptor(new HeaderInterceptor());
            final LoggingInterceptor.Builder loggingBuilder = new LoggingInterceptor.Builder();
            loggingBuilder.level = LogLevel.BASIC;
            loggingBuilder.logPriority = 4;
            // Logging is on only when Analytics is enabled and the config flag, true by default,
            // agrees.
            loggingBuilder.loggable = Analytics.enabled && Analytics.get("__lc.service.printLog", Boolean.TRUE);
            loggingBuilder.requestTag = Analytics.get("__lc.service.reqTag", "wb_req");
            loggingBuilder.responseTag = Analytics.get("__lc.service.resTag", "wb_res");
            clientBuilder.addInterceptor(new LoggingInterceptor(loggingBuilder));
            final OkHttpClient client = clientBuilder.build();

            final Uri uri = new Uri.Builder()
                    .scheme("https")
                    .authority((String) Analytics.getComponent().host)
                    .appendPath((String) Analytics.getComponent().path)
                    .appendPath("v" + Analytics.getComponent().version)
                    .build();
            final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.baseUrl(uri.toString() + "/");
            retrofitBuilder.client(client);
            // Retrofit asks converter factories in the order they were added.
            // ErrorConverterFactory therefore gets first pick and delegates to the Gson factory
            // added after it.
            retrofitBuilder.addConverterFactory(new ErrorConverterFactory());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            service = retrofitBuilder.build();
        }
        return service;
    }
}
