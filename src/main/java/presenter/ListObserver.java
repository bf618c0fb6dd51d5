/*
 * Forwards the result of a transaction-list Single to the history fragment: the list goes to
 * showTransactions and any error to showError. The fragment is read from the presenter's listView
 * when each callback fires. A null there, as after dispose, makes the callback do nothing.
 */
package presenter;

import java.util.List;

import app.loyalty.ui3.TransactionHistoryFragment;

public final class ListObserver extends io.reactivex.observers.DisposableSingleObserver<Object> {
    public final SearchPresenter presenter;

    public ListObserver(SearchPresenter presenter) {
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
