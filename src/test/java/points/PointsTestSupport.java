package points;

import android.content.Context;

import app.core.ComponentRegistry;
import config.ConfigLoader;
import org.robolectric.RuntimeEnvironment;

import app.analytics2.Analytics;

import events.EventBus;
import events.SessionEvent;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Shared steps of the points tests: the stand-in server, a signed-in member, settings. */
final class PointsTestSupport {
    /**
     * Starts the stand-in and, while the manifest names no Application class yet, sets up the
     * app-wide state its start would: settings, component, event bus (fresh for each test).
     */
    static void start() {
        StubServer.start();
        Context app = RuntimeEnvironment.getApplication();
        if (Analytics.component == null) {
            Analytics.component = new ComponentRegistry();
        }
        Analytics.appContext = app;
        Analytics.properties = ConfigLoader.load(app);
        EventBus.instance = new EventBus(app);
    }

    static void signIn(String token) {
        EventBus.getInstance().post(new SessionEvent(null, token, "1001", "Aina", true, null, null));
    }

    static void set(String key, Object value) {
        Map<String, Object> settings = new HashMap<>(Analytics.properties);
        settings.put(key, value);
        Analytics.properties = settings;
    }
}
