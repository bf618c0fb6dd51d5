package news;

import android.app.Application;

import app.analytics2.Analytics;
import app.core.ComponentRegistry;

import config.ConfigLoader;

import events.EventBus;
import events.SessionEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Shared steps of the news and notification tests: settings, the stand-in, a member. */
public final class NewsTestSupport {
    private NewsTestSupport() {}

    /** The stand-in, and the settings the Application loads at start (until it is in the build). */
    public static void start() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (Analytics.appContext != app) {
            Analytics.appContext = app;
            Analytics.component = new ComponentRegistry();
            Analytics.properties = Collections.unmodifiableMap(ConfigLoader.load(app));
            EventBus.instance = new EventBus(app);
        }
    }

    public static void signIn(String memberId) {
        EventBus.getInstance().post(new SessionEvent(null, "token-" + memberId, memberId, "Aina", true, null, null));
    }

    public static void set(String key, Object value) {
        Map<String, Object> settings = new HashMap<>(Analytics.properties);
        settings.put(key, value);
        Analytics.properties = settings;
    }
}
