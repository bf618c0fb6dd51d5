package app.session;

import events.EventBus;
import events.SessionEvent;

/**
 * The signed-in member as the points screens read it from the event bus.
 */
public final class UserSession {
    /** The member's key for the points API, the session token; null when signed out. */
    public static String getUserId() {
        // Read on every call; nothing is cached here.
        SessionEvent session = EventBus.getInstance().session;
        return session == null ? null : session.getToken();
    }
}
