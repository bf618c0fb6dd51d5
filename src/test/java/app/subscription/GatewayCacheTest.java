package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static testing.Wait.waitFor;

import android.app.Activity;
import android.content.Context;

import api.RequestHeaderInterceptor;

import app.api2.ApiService;
import app.cache.ResultCache;
import app.config.CacheConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import stubserver.StubServer;

/** The app-version gateway check: fetched from the stand-in, then served from the cache in its time. */
@RunWith(RobolectricTestRunner.class)
public class GatewayCacheTest {
    private final List<SubscriptionResponse> answers = new ArrayList<>();

    @Test
    public void answerIsCachedAndServedAgainWithinItsTime() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // The gateway client as the Application builds it.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RequestHeaderInterceptor(context)).build();
        ApiService api = new Retrofit.Builder().baseUrl("https://app-version.posvendor.example/").client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ApiService.class);
        ResultCache cache = new ResultCache(api, new ResponseConverter.Factory());
        SubscriptionManager.instance = new SubscriptionManager(context, new CacheConfig(cache, 8));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscriptionRequest request = new SubscriptionRequest(activity, new SubscriptionCallback() {
            @Override
            public void onSubscriptionResponse(SubscriptionResponse response) {
                answers.add(response);
            }

            @Override
            public void onSubscriptionError(Throwable error) {
                throw new AssertionError(error);
            }
        }, "splash");

        SubscriptionManager.getInstance().subscribe(request);
        waitFor(() -> answers.size() == 1);
        assertEquals("Up to date", answers.get(0).detail.title);
        long fetchedAt = ResultCache.lastFetchTime;

        SubscriptionManager.getInstance().subscribe(request);
        waitFor(() -> answers.size() == 2);
        assertSame(answers.get(0), answers.get(1));
        assertEquals(fetchedAt, ResultCache.lastFetchTime);

        // Once its time is over, the answer is fetched again.
        ResultCache.lastFetchTime -= ResultCache.cacheDuration + 1;
        SubscriptionManager.getInstance().subscribe(request);
        waitFor(() -> answers.size() == 3);
        assertNotSame(answers.get(0), answers.get(2));
    }
}
