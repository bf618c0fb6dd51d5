/*
 * Base activity for loyalty screens that stays subscribed to the shared EventBus from onCreate
 * until onDestroy and ignores session events unless a subclass overrides onSessionEvent. It
 * exposes the session stored on the bus through a presence check and a non-null getter, and sets
 * up the app bar according to whether an action bar already exists.
 */
package app.loyalty.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.MaterialToolbar;

import events.EventBus;
import events.SessionEvent;
import app.session.SessionListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import my.com.tordenor.R;

public abstract class BaseLoyaltyActivity extends AppCompatActivity implements SessionListener {
    public final EventBus eventBus = EventBus.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing directly from the bus's listener collection drops its reference to the
        // destroyed activity; without it events would still reach this instance.
        this.eventBus.listeners.remove(this);
    }

    @Override
    public void onSessionEvent(SessionEvent sessionEvent) {}

    public final boolean hasLoyaltyState() {
        // Only null is checked here, whereas the fragment version also requires isValid.
        return this.eventBus.session != null;
    }

    public final SessionEvent getLoyaltyState() {
        SessionEvent sessionEvent = this.eventBus.session;
        // Throws NullPointerException when no session is stored, so callers should check
        // hasLoyaltyState first.
        return (SessionEvent) Objects.requireNonNull(sessionEvent);
    }

    // With an action bar already present the layout's own app bar is removed, otherwise its toolbar is used
    public final void setupLoyaltyAppBar() {
        // Must run after setContentView, since both branches look up views from the inflated
        // layout.
        if (getSupportActionBar() != null) {
            ViewGroup parentFrame = findViewById(android.R.id.content);
            if (parentFrame != null) {
                View toolbarLayout = findViewById(R.id.vLoyaltyAppBarLayout);
                // The app bar is removed from its own parent rather than from the content frame,
                // so this works however deeply it is nested.
                if (toolbarLayout != null) {
                    ((ViewGroup) toolbarLayout.getParent()).removeView(toolbarLayout);
                }
            }
        } else {
            MaterialToolbar toolbar = findViewById(R.id.vLoyaltyToolbar);
            if (toolbar != null) {
                // If the layout has no toolbar view, no action bar is set.
                setSupportActionBar(toolbar);
            }
        }
    }
}
