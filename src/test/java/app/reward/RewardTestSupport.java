package app.reward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.analytics2.Analytics;
import app.core.ComponentRegistry;
import config.ConfigLoader;
import events.EventBus;
import events.SessionEvent;
import loyalty.CatalogueCache;
import loyalty.ClientProvider;
import stubserver.StubServer;

/** Signs the seeded member in against the server stand-in; finds the text a screen shows. */
final class RewardTestSupport {
    static void signIn() {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        if (Analytics.appContext == null) {
            Analytics.appContext = context;
            Analytics.component = new ComponentRegistry();
            Analytics.properties = ConfigLoader.load(context);
        }
        if (EventBus.instance == null) {
            EventBus.instance = new EventBus(context);
        }
        EventBus.instance.session = new SessionEvent(null, "seed-token-member", "1001", "Aina", true, null, null);
        // The repository is one per process; each test starts from empty caches.
        CatalogueCache cache = (CatalogueCache) ClientProvider.getRepository();
        cache.cachedRewards = null;
        cache.cache.clear();
        cache.entries.clear();
    }

    /** Whether a visible text view under the view shows exactly this text. */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
