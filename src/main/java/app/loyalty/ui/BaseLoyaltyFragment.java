/*
 * Base fragment for loyalty screens that listens on the shared EventBus while attached and reads
 * the session stored on the bus, counting it as present only when it is non-null and reports
 * isValid.
 */
package app.loyalty.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;

import events.EventBus;
import events.SessionEvent;
import app.session.SessionListener;

import java.util.Objects;

/**
 * Registration follows attach and removal follows the onDetach callback, so the bus only calls fragments
 * between those two points.
 */
public abstract class BaseLoyaltyFragment extends Fragment implements SessionListener {
    public final EventBus eventBus = EventBus.getInstance();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.eventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Direct removal from listeners undoes the register call made in onAttach.
        this.eventBus.listeners.remove(this);
    }

    @Override
    public void onSessionEvent(SessionEvent sessionEvent) {}

    public final boolean hasLoyaltyState() {
        SessionEvent sessionEvent = this.eventBus.session;
        return (sessionEvent != null) && sessionEvent.isValid();
    }

    public final SessionEvent getLoyaltyState() {
        SessionEvent sessionEvent = this.eventBus.session;
        // Throws when no session is stored; it skips the isValid check, so an invalid session is
        // still returned.
        return (SessionEvent) Objects.requireNonNull(sessionEvent);
    }
}
