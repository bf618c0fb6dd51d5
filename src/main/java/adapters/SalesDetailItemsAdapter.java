/*
 * Binds a sale's line items into rows of description, quantity and total, all inflated from one
 * item layout. The caller sets items and currency before the list binds, and currency is put in
 * front of each total.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import loyalty.sales.model.Transaction;
import my.com.tordenor.R;

/** A sale's item lines (description, quantity, line total), shared by both detail screens. */
public class SalesDetailItemsAdapter extends RecyclerView.Adapter<SalesDetailItemsAdapter.Holder> {
    public List<Transaction.LineItem> items = new ArrayList<>();
    public String currency;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_sales_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Transaction.LineItem line = items.get(position);
        holder.description.setText(line.description);
        // Whole quantities drop the fraction, so 2.0 shows as "x2" while 1.5 stays "x1.5".
        holder.quantity.setText(String.format(Locale.ENGLISH, "x%s", line.quantity % 1 == 0 ? String.valueOf((long) line.quantity) : String.valueOf(line.quantity)));
        // Amounts always keep two decimals. A null currency becomes an empty prefix and trim
        // removes the leftover space, so 12.5 shows as "12.50", or "USD 12.50" with a code.
        holder.total.setText(String.format(Locale.ENGLISH, "%s %.2f", currency != null ? currency : "", line.lineTotal).trim());
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView description;
        public final TextView quantity;
        public final TextView total;

        /**
         * Looks up the three views once per holder, so binding only has to set text.
         */
        public Holder(View view) {
            super(view);
            description = view.findViewById(R.id.vSalesItemDescription);
            quantity = view.findViewById(R.id.vSalesItemQuantity);
            total = view.findViewById(R.id.vSalesItemTotal);
        }
    }
}
