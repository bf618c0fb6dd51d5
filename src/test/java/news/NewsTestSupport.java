/*
 * Shared helpers: signIn posts a session for the given member on the event bus, and set adds one
 * setting by swapping in a copied Analytics.properties map.
 */
package news;

import app.analytics2.Analytics;

import events.EventBus;
import events.SessionEvent;

import java.util.HashMap;
import java.util.Map;

/** Shared steps of the news and notification tests: a member, settings. */
public final class NewsTestSupport {
    private NewsTestSupport() {}

    public static void signIn(String memberId) {
        // The token is built from the member id, so "1001" gives "token-1001".
        EventBus.getInstance().post(new SessionEvent(null, "token-" + memberId, memberId, "Aina", true, null, null));
    }

    public static void set(String key, Object value) {
        Map<String, Object> settings = new HashMap<>(Analytics.properties);
        settings.put(key, value);
        Analytics.properties = settings;
    }
}
