package app.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static testing.Wait.waitFor;

import app.cache.ResultCache;

import my.com.tordenor.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The launch screen's app-version gateway check: fetched from the stand-in, then served from the cache in its time. */
@RunWith(RobolectricTestRunner.class)
public class GatewayCacheTest {
    /** Opens the launch screen and waits until it has its answer and goes on (signed out: to the home screen). */
    static void launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen finishes only once the check has its answer, so this waits for the
        // whole request.
        waitFor(splash::isFinishing);
    }

    @Test
    public void answerIsCachedAndServedAgainWithinItsTime() {
        StubServer.start();
        // cache.response and lastFetchTime are read directly to tell a fetch apart from a cache
        // hit.
        ResultCache cache = (ResultCache) SubscriptionManager.getInstance().client.cache;
        launch();
        SubscriptionResponse first = cache.response;
        assertEquals("Up to date", first.detail.title);
        long fetchedAt = ResultCache.lastFetchTime;

        launch();
        // The same instance and an unchanged fetch time mean the second launch made no request.
        assertSame(first, cache.response);
        assertEquals(fetchedAt, ResultCache.lastFetchTime);

        // Once its time is over, the answer is fetched again.
        ResultCache.lastFetchTime -= ResultCache.cacheDuration + 1;
        launch();
        assertNotSame(first, cache.response);
    }
}
