package app.session;

import events.SessionEvent;

/**
 * Told by the event bus when a new session is posted.
 */
public interface SessionListener {
    /**
     * Called for each session posted to the event bus.
     */
    void onSessionEvent(SessionEvent event);
}
