/*
 * Shows a fetched PointsBalance on a ReferralFragment for CountdownPresenter, ending the loading
 * state that CountdownStateConsumer sets up. Success reveals the container and the text and hides
 * the retry and loading views. An error goes to showReferredPeopleError, and both paths skip all
 * work once the view is cleared.
 */
package app.loyalty.auth;

import android.view.View;
import android.widget.TextView;

import app.referral.ReferralFragment;
import login.verification.PointsBalance;

import java.util.Objects;

public final class CountdownObserver extends io.reactivex.observers.DisposableSingleObserver {

    public final CountdownPresenter owner;

    public CountdownObserver(CountdownPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {
        PointsBalance pointsBalance = (PointsBalance) o;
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
            View loadingView = fragment.referredPeopleLoadingIcon;
            if (loadingView != null) {
                // INVISIBLE keeps the loading icon's layout space, matching how
                // CountdownStateConsumer hides the text, so swapping between the two states does
                // not reflow the layout.
                loadingView.setVisibility(View.INVISIBLE);
            }
            TextView pointsText = fragment.referredPeopleText;
            if (pointsText != null) {
                pointsText.setVisibility(View.VISIBLE);
                // The points value passes through Integer.valueOf and is printed in decimal, so a
                // balance of 120 reads "120".
                fragment.referredPeopleText.setText(Objects.toString(Integer.valueOf(pointsBalance.points), "-"));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            ((ReferralFragment) owner.view).showReferredPeopleError(e);
        }
    }
}
