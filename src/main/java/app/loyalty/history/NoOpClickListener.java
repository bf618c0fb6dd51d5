package app.loyalty.history;

import android.view.View;

/**
 * Registering this listener makes the card take taps while doing nothing with them.
 */
public final class NoOpClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        // Intentionally empty: the click is consumed without any action.
    }
}
