/*
 * Turns each remote transaction into a Transaction and emits the list as a Single for an RxJava
 * chain, using the same field mapping as ReceiptListMapper.
 */
package app.loyalty.data;

import java.util.ArrayList;
import java.util.List;

import membercard.RemoteTransaction;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class TransactionListMapper implements Function<List<RemoteTransaction>, SingleSource<List<Transaction>>> {
    @Override
    public final SingleSource<List<Transaction>> apply(List<RemoteTransaction> transactions) {
        // An empty input list yields a Single of an empty list.
        List<Transaction> data = new ArrayList<Transaction>();
        for(int i = 0; i < transactions.size(); i++) {
            List<Transaction.TransactionItem> transactionItems = new ArrayList<Transaction.TransactionItem>();
            // Only the count survives: a transaction with two remote items gets two empty
            // TransactionItem objects.
            for(int j = 0; j < transactions.get(i).items().size(); j++) {
                transactionItems.add(new Transaction.TransactionItem());
            }
            data.add(new Transaction(transactions.get(i).title(), transactions.get(i).reference(), transactions.get(i).amount(), transactions.get(i).sentiment(),
                    transactions.get(i).category(), transactionItems, transactions.get(i).date(), transactions.get(i).location(), transactions.get(i).note()));
        }
        return Single.just(data);
    }
}
