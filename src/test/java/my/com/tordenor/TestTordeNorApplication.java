package my.com.tordenor;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import app.analytics2.Analytics;
import app.auth.mapping.FacebookAuthService;
import app.loyalty.data.MembershipCacheHolder;
import app.points.Injector;
import app.store2.AppConfig;
import events.EventBus;
import loyalty.CatalogueCache;
import loyalty.ClientProvider;
import newsfeed.NewsLoaderRegistry;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric starts this in place of TordeNorApplication (Test prefix). The JVM keeps statics
 * between tests while each test gets a fresh Application, so the state the Application sets up
 * once per process is cleared first; otherwise its init guard rejects the second start. Before
 * each test it also empties the app's per-process caches (profile, point history, membership,
 * stores, news tags, rewards), so that no test sees an earlier test's member.
 * Robolectric doesn't start the manifest's content providers, so this does before each test (and
 * the start command), as a phone does at start (the Facebook SDK's init provider among them).
 */
public class TestTordeNorApplication extends TordeNorApplication implements TestLifecycleApplication {
    /**
     * Runs for each test before onCreate, clearing the statics the previous test's start left set.
     */
    public TestTordeNorApplication() {
        Analytics.appContext = null;
        Analytics.listeners.clear();
        EventBus.instance = null;
    }

    @Override
    public void beforeTest(Method method) {
        FacebookAuthService.cachedProfile = null;
        Injector.repository = null;
        MembershipCacheHolder.instance = null;
        AppConfig.database = null;
        NewsLoaderRegistry.loaders.clear();
        api3.ServiceLocator.getInstance().service = null;
        // Assumes the rewards repository is a CatalogueCache; any other type fails here with a
        // ClassCastException.
        CatalogueCache rewards = (CatalogueCache) ClientProvider.getRepository();
        rewards.cachedRewards = null;
        rewards.cache.clear();
        rewards.entries.clear();
        try {
            // providers is null when the manifest declares none; the loop then runs zero times.
            ProviderInfo[] providers = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                // Each provider class must extend ContentProvider or asSubclass throws.
                Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            // A missing package or provider class fails the test here rather than later in an
            // unrelated place.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Required by TestLifecycleApplication; nothing to prepare.
     */
    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Required by TestLifecycleApplication; the next beforeTest does the cleanup.
     */
    @Override
    public void afterTest(Method method) {
    }
}
