package api3;

import android.net.Uri;

import com.google.gson.Gson;

import ki.a0_2;

import li.g_2;

import loyalty.LoyaltySdk;

import uh.w_2;

/**
 * Process-wide holder for the lazily built API service and the shared error handler.
 */
public final class ServiceLocator {
    public static ServiceLocator instance;
    /**
     * Built when the class loads, and ErrorHandler reads the SDK context on construction, so that
     * context must exist before first use.
     */
    public static ErrorHandler errorParser = new ErrorHandler();
    public a0_2 service;

    public static synchronized ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    /**
     * Builds the client and service on the first call and returns the cached one after that. SDK
     * settings changed later are not picked up.
     */
    public final a0_2 buildService() {
        if (service == null) {
            final w_2 baseClient = new w_2();
            // Defaults are 5 s connect, 15 s write and 40 s read, and each can be overridden
            // through SDK settings.
            final w_2.b_2 clientBuilder = new w_2.b_2(baseClient);
            // connect, write and read timeouts, in milliseconds
            clientBuilder.x = vh.c_2.d(LoyaltySdk.getLong("__lc.service.cTOms", 5000L));
            clientBuilder.z = vh.c_2.d(LoyaltySdk.getLong("__lc.service.wTOms", 15000L));
            clientBuilder.y = vh.c_2.d(LoyaltySdk.getLong("__lc.service.rTOms", 40000L));
            clientBuilder.a(new HeaderInterceptor());
            final db.b_2.a_2 loggingBuilder = new db.b_2.a_2();
            loggingBuilder.g = db.a_2.BASIC;
            loggingBuilder.d = 4;
            // Request logging runs only when the SDK is enabled and printLog, true by default, is
            // set.
            loggingBuilder.c = LoyaltySdk.enabled && LoyaltySdk.getBoolean("__lc.service.printLog", Boolean.TRUE);
            loggingBuilder.e = LoyaltySdk.getString("__lc.service.reqTag", "wb_req");
            loggingBuilder.f = LoyaltySdk.getString("__lc.service.resTag", "wb_res");
            clientBuilder.a(new db.b_2(loggingBuilder));
            final w_2 client = new w_2(clientBuilder);

            final Uri uri = new Uri.Builder()
                    .scheme("https")
                    .authority((String) LoyaltySdk.getComponent().host)
                    .appendPath((String) LoyaltySdk.getComponent().path)
                    .appendPath("v" + LoyaltySdk.getComponent().version)
                    .build();
            final a0_2.b_2 retrofitBuilder = new a0_2.b_2();
            // The trailing slash lets relative endpoint paths append after the version segment
            // instead of replacing it.
            retrofitBuilder.a(uri.toString() + "/");
            retrofitBuilder.b = client;
            // ErrorConverterFactory is registered first and defers to the factories after it, here
            // the Gson-based one.
            retrofitBuilder.d.add(new ErrorConverterFactory());
            retrofitBuilder.d.add(new mi.a_2(new Gson()));
            retrofitBuilder.e.add(new g_2());
            service = retrofitBuilder.b();
        }
        return service;
    }
}
