/*
 * Shows transaction history with one holder per group, or one per transaction when not grouping,
 * and each holder fills a container with inflated rows. The caller fills transactions, or the
 * parallel groupKeys and groupedTransactions lists, and sets groupingMode. isGrouped decides which
 * list gives the size and which rows are bound.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AmountFormatter;
import app.loyalty.data.GroupingMode;
import app.loyalty.data.Transaction;
import app.settings.DefaultSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import my.com.tordenor.R;

/**
 * The transaction history list: one row per group (its key as the header) by date or month, else one
 * row per transaction.
 */
public final class TransactionListAdapter extends RecyclerView.Adapter<TransactionListAdapter.GroupViewHolder> {
    /**
     * Starts from the app default. Only BY_DATE and BY_MONTH group; any other value lists the
     * transactions flat.
     */
    public GroupingMode groupingMode = DefaultSettings.defaultGrouping;
    public final ArrayList<Transaction> transactions = new ArrayList<>();
    public final ArrayList<String> groupKeys = new ArrayList<>();
    public final ArrayList<List<Transaction>> groupedTransactions = new ArrayList<>();

    public final boolean isGrouped() {
        return groupingMode == GroupingMode.BY_DATE || groupingMode == GroupingMode.BY_MONTH;
    }

    @Override
    public final int getItemCount() {
        // Counts groups when grouped, otherwise single transactions.
        return isGrouped() ? groupKeys.size() : transactions.size();
    }

    @NonNull
    @Override
    public final GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loyalty_membership_transaction_group, parent, false));
    }

    @Override
    public final void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        // Flat mode wraps one transaction in a single-item list so both modes share the loop
        // below; groupedTransactions needs an entry for every key index.
        List<Transaction> rows = isGrouped() ? groupedTransactions.get(position) : Collections.singletonList(transactions.get(position));
        // The header is hidden and cleared in flat mode because a recycled holder may still carry
        // a group title.
        holder.header.setVisibility(isGrouped() ? View.VISIBLE : View.GONE);
        holder.header.setText(isGrouped() ? groupKeys.get(position) : null);
        // Clears the rows left from the holder's previous bind; without this, recycled holders
        // would stack old and new rows.
        holder.items.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (Transaction transaction : rows) {
            // Inflated without attaching, so the addView below adds each row once, in list order.
            View row = inflater.inflate(R.layout.loyalty_membership_transaction_item, holder.items, false);
            ((TextView) row.findViewById(R.id.vTransactionTitle)).setText(transaction.title);
            ((TextView) row.findViewById(R.id.vTransactionAmount)).setText(AmountFormatter.format(transaction.amount));
            ((TextView) row.findViewById(R.id.vTransactionDate)).setText(transaction.date);
            ((TextView) row.findViewById(R.id.vTransactionLocation)).setText(transaction.location);
            holder.items.addView(row);
        }
    }

    public static final class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView header;
        public final LinearLayout items;

        public GroupViewHolder(@NonNull View view) {
            super(view);
            header = view.findViewById(R.id.vTransactionGroupHeader);
            items = view.findViewById(R.id.vTransactionGroupItems);
        }
    }
}
