package app.reward;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import events.EventBus;
import events.SessionEvent;
import stubserver.StubServer;

/** Signs the seeded member in against the server stand-in; finds the text a screen shows. */
final class RewardTestSupport {
    static void signIn() {
        // The server starts before the session is set, so screens built after signIn can reach it.
        StubServer.start();
        // This token is the one points() uses to read the balance.
        EventBus.instance.session = new SessionEvent(null, "seed-token-member", "1001", "Aina", true, null, null);
    }

    /** Whether a visible text view under the view shows exactly this text. */
    static boolean shows(View view, String text) {
        // A hidden view hides all its children, so the search stops there.
        if (view.getVisibility() != View.VISIBLE) return false;
        // contentEquals compares against any CharSequence, styled text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
