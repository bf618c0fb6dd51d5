/*
 * A consumer that ignores its argument and puts the history fragment's expiry area into its
 * loading look. It shows the loading icon (0 is View.VISIBLE) and hides the retry action and the
 * expiry text (8 is View.GONE). It does nothing when the presenter's listView is null.
 */
package presenter;

import app.loyalty.ui3.TransactionHistoryFragment;

public final class ShowContentConsumer implements io.reactivex.functions.Consumer<Object> {
    public final SearchPresenter presenter;

    public ShowContentConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object disposable) {
        TransactionHistoryFragment fragment = (TransactionHistoryFragment) this.presenter.listView;
        if(fragment != null) {
            if(fragment.expiryLoadingIcon != null) {
                fragment.expiryLoadingIcon.setVisibility(0);
            }

            if(fragment.retryAction != null) {
                fragment.retryAction.setVisibility(8);
            }

            if(fragment.expiryText != null) {
               fragment.expiryText.setVisibility(8);
            }
        }

    }
}
