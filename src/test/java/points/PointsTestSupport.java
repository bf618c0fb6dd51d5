/*
 * Shared helpers for the points tests: signIn posts a session event for member 1001, and set
 * changes one entry of Analytics.properties.
 */
package points;

import app.analytics2.Analytics;

import events.EventBus;
import events.SessionEvent;

import java.util.HashMap;
import java.util.Map;

/** Shared steps of the points tests: a signed-in member, settings. */
final class PointsTestSupport {
    static void signIn(String token) {
        EventBus.getInstance().post(new SessionEvent(null, token, "1001", "Aina", true, null, null));
    }

    static void set(String key, Object value) {
        // The map is copied and then the whole field is replaced, so the previous map object is
        // left unchanged and a test that still holds it does not see the new key.
        Map<String, Object> settings = new HashMap<>(Analytics.properties);
        settings.put(key, value);
        Analytics.properties = settings;
    }
}
