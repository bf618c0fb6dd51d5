package app.loyalty.ui;

import android.content.Context;

import androidx.fragment.app.o_2;

import app.session.EventBus;
import app.session.SessionEvent;
import app.session.SessionListener;

import java.util.Objects;

/**
 * Registration follows attach and removal follows the L0 callback, so the bus only calls fragments
 * between those two points.
 */
public abstract class BaseLoyaltyFragment extends o_2 implements SessionListener {
    public final EventBus eventBus = EventBus.getInstance();

    @Override
    public void G0(Context context) {
        super.G0(context);
        this.eventBus.register(this);
    }

    @Override
    public void L0() {
        // marks the lifecycle callback as handled without calling super
        P = true;
        this.eventBus.listeners.remove(this);
    }

    @Override
    public void onSessionEvent(SessionEvent sessionEvent) {}

    /**
     * Stricter than the activity check: a held session that is not valid counts as no state.
     */
    public final boolean hasLoyaltyState() {
        SessionEvent sessionEvent = this.eventBus.session;
        return (sessionEvent != null) && sessionEvent.isValid();
    }

    /**
     * Throws even when hasLoyaltyState is false only because the session is invalid.
     */
    public final SessionEvent getLoyaltyState() {
        SessionEvent sessionEvent = this.eventBus.session;
        return (SessionEvent) Objects.requireNonNull(sessionEvent);
    }
}
