package app.loyalty.auth;

import android.view.View;
import android.widget.TextView;

import countdown.CountdownFragment;
import login.verification.PointsBalance;

import java.util.Objects;

/**
 * Shows the points balance. The content and points become visible and the loader and error are
 * hidden.
 */
public final class CountdownObserver extends cg.d_2 {

    public final CountdownPresenter owner;

    public CountdownObserver(CountdownPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void c(Object o) {
        PointsBalance pointsBalance = (PointsBalance) o;
        if (owner.view != null) {
            final CountdownFragment fragment = (CountdownFragment) owner.view;
            View contentView = fragment.contentView;
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            View errorView = fragment.errorView;
            if (errorView != null) {
                // INVISIBLE keeps the layout space of the error and loader views, so the content
                // does not shift.
                errorView.setVisibility(View.INVISIBLE);
            }
            View loadingView = fragment.loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.INVISIBLE);
            }
            TextView pointsText = fragment.pointsText;
            if (pointsText != null) {
                pointsText.setVisibility(View.VISIBLE);
                // Integer.valueOf never gives null here, so the "-" fallback is never shown.
                fragment.pointsText.setText(Objects.toString(Integer.valueOf(pointsBalance.points), "-"));
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (owner.view != null) {
            ((CountdownFragment) owner.view).showError(e);
        }
    }
}
