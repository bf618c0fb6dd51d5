/*
 * Runs when the tag request is subscribed: it shows the loading icon and hides any earlier tag
 * alert, the reverse of what ListingObserver does when the result arrives. Each step is skipped if
 * the screen or that view is gone.
 */
package storepresenter;

import android.view.View;

import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import app.store.StoreListingPresenter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * On subscribing to the tag list: shows the tag loading icon and hides the tag alert.
 */
public final class SuccessConsumer implements Consumer<Disposable> {
    public final StoreListingPresenter presenter;

    public SuccessConsumer(StoreListingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Disposable disposable) {
        // This is the same cast as in ListingObserver; a presenter view of another type throws
        // ClassCastException.
        StoreListingFragment fragment = (StoreListingFragment) presenter.fragmentView;
        if (fragment == null) {
            return;
        }
        if (fragment.tagLoadingIcon != null) {
            fragment.tagLoadingIcon.setVisibility(View.VISIBLE);
        }
        if (fragment.tagAlertView != null) {
            fragment.tagAlertView.hide();
        }
    }
}
