/*
 * Sends a transaction list to the history fragment on success and the error on failure, exactly as
 * ListObserver does. The result is cast to a raw List without a check. Both callbacks look up the
 * fragment at call time, so they do nothing after the presenter is disposed.
 */
package presenter;

import java.util.List;

import app.loyalty.ui3.TransactionHistoryFragment;

public final class ListErrorObserver extends io.reactivex.observers.DisposableSingleObserver<Object> {
    public final SearchPresenter presenter;

    public ListErrorObserver(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object result) {
        List items = (List)result;
        TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) this.presenter.listView;
        if(transactionHistoryFragment != null) {
           transactionHistoryFragment.showTransactions(items);
        }

    }

    @Override
    public final void onError(Throwable error) {
        TransactionHistoryFragment transactionHistoryFragment = (TransactionHistoryFragment) this.presenter.listView;
        if(transactionHistoryFragment != null) {
           transactionHistoryFragment.showError(error);
        }

    }
}
