package app.loyalty.auth;

import android.view.View;

import countdown.CountdownFragment;

/**
 * Loading state for the countdown screen. It hides the points and error text and shows the loader
 * inside the content.
 */
public final class CountdownStateConsumer implements nf.b_2 {

    public final CountdownPresenter owner;

    public CountdownStateConsumer(CountdownPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object o) {
        if (owner.view != null) {
            final CountdownFragment fragment = (CountdownFragment) owner.view;
            View contentView = fragment.contentView;
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            View errorView = fragment.errorView;
            if (errorView != null) {
                errorView.setVisibility(View.INVISIBLE);
            }
            // INVISIBLE keeps the points line's layout space so the content does not jump when the
            // value arrives.
            View pointsText = fragment.pointsText;
            if (pointsText != null) {
                pointsText.setVisibility(View.INVISIBLE);
            }
            View loadingView = fragment.loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }
}
