package views;

import events.SessionEvent;

/** The change-password screen: it shows the form or the sign-in alert as the session changes. */
public interface ChangePasswordView {
    /**
     * Called on each session change; the event decides between the form and the sign-in alert.
     */
    void onLoadStateChanged(SessionEvent event);
}
