/*
 * A stateless click handler: the shared INSTANCE passes the tapped view's context to the
 * navigation hook.
 */
package listener;

import android.view.View;

import app.analytics2.Analytics;

/**
 * Opens sign-in through the app's navigation hook.
 */
public final class SignInListener implements View.OnClickListener {
    public static final SignInListener INSTANCE = new SignInListener();

    @Override
    public void onClick(View view) {
        Analytics.noOpListener.onInit(view.getContext());
    }
}
