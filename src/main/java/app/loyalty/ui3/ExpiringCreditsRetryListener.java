/*
 * Click handler that asks again for the expiring-credits figure by calling loadExpiringCredits on
 * the fragment it was created with.
 */
package app.loyalty.ui3;

import android.view.View;

public final class ExpiringCreditsRetryListener implements View.OnClickListener {
    public final TransactionHistoryFragment fragment;

    public ExpiringCreditsRetryListener(TransactionHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.loadExpiringCredits();
    }
}
