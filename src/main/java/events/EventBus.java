package events;

import android.content.Context;
import android.content.SharedPreferences;

import app.session.SessionListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The one event bus of the app (the Application creates it): holds the current session, keeps it
 * across launches in the app's preferences, and tells the registered listeners when a new one is
 * posted.
 */
public final class EventBus {
    /**
     * Null until the Application sets it, so getInstance() may return null before that.
     */
    public static EventBus instance;
    private static final String KEY = "session";

    public final List<SessionListener> listeners = new ArrayList<>();
    public SessionEvent session;
    private final SharedPreferences store;
    private final Gson gson = new Gson();

    public EventBus(Context context) {
        store = context.getSharedPreferences("com.obtevia.loyalty.common.cfg", Context.MODE_PRIVATE);
        String saved = store.getString(KEY, null);
        // The session saved by post() comes back on the next launch.
        session = saved == null ? null : gson.fromJson(saved, SessionEvent.class);
    }

    public static EventBus getInstance() {
        return instance;
    }

    public void register(SessionListener listener) {
        // Checked with equals, so a listener registered twice is called once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Makes the event the current session, stores it and hands it to every listener. */
    public void post(SessionEvent event) {
        // The session is set before the listeners run, so they read the new one from the bus.
        session = event;
        // apply() writes in the background and is not awaited.
        store.edit().putString(KEY, gson.toJson(event)).apply();
        // A copy is iterated, so a listener can register during the call; it is not called for
        // this event.
        for (SessionListener listener : new ArrayList<>(listeners)) {
            listener.onSessionEvent(event);
        }
    }

    /** Signs out: forgets the current session and tells every listener, with a null event. */
    public void clear() {
        session = null;
        store.edit().remove(KEY).apply();
        for (SessionListener listener : new ArrayList<>(listeners)) {
            listener.onSessionEvent(null);
        }
    }
}
