/*
 * Puts a ReferralFragment's referred-people section into its loading state for CountdownPresenter:
 * the container is shown, the retry and text views are hidden, and the loading icon is shown.
 * CountdownObserver later swaps the text and the loading icon back.
 */
package app.loyalty.auth;

import android.view.View;

import app.referral.ReferralFragment;

public final class CountdownStateConsumer implements io.reactivex.functions.Consumer {

    public final CountdownPresenter owner;

    public CountdownStateConsumer(CountdownPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        if (owner.view != null) {
            final ReferralFragment fragment = (ReferralFragment) owner.view;
            View contentView = fragment.referredPeopleContainer;
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            View errorView = fragment.referredPeopleRetry;
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
            View pointsText = fragment.referredPeopleText;
            if (pointsText != null) {
                // The text becomes INVISIBLE rather than GONE, so it keeps its space while the
                // loading icon shows. Each view is skipped if the fragment has not bound it.
                pointsText.setVisibility(View.INVISIBLE);
            }
            View loadingView = fragment.referredPeopleLoadingIcon;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
