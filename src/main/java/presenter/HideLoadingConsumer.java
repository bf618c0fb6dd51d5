/*
 * A consumer that ignores its argument and tells the transaction history fragment to show its
 * loading state. It does nothing once the presenter's listView is null.
 */
package presenter;

import app.loyalty.ui3.TransactionHistoryFragment;

public final class HideLoadingConsumer implements io.reactivex.functions.Consumer<Object> {
    public final SearchPresenter presenter;

    public HideLoadingConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object disposable) {
        TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) this.presenter.listView;
        if(transactionHistoryFragment != null) {
          transactionHistoryFragment.showLoading();
        }

    }
}
