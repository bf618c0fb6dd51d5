/*
 * Has the same body as HideLoadingConsumer: it ignores its argument and shows the history
 * fragment's loading state, but only while the presenter still holds a listView.
 */
package presenter;

import app.loyalty.ui3.TransactionHistoryFragment;

public final class HideProgressConsumer implements io.reactivex.functions.Consumer<Object> {
    public final SearchPresenter presenter;

    public HideProgressConsumer(SearchPresenter presenter) {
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
