/*
 * Click listener that asks the sign-in method screen's presenter to load the available methods
 * again, the same call onViewCreated makes. It relies on the presenter that onAttach creates.
 */
package loyalty.auth;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
    public final AuthMethodSelectionFragment fragment;

    public RetryClickListener(AuthMethodSelectionFragment authMethodSelectionFragment) {
        this.fragment = authMethodSelectionFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.presenter.loadAuthMethods();
    }
}
