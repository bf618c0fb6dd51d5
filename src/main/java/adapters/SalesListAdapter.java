/*
 * Lists sales either flat or as titled sections, and picks the shape once from a stored grouping
 * setting. The caller fills messages, or the parallel groupTitles and groups lists. rows flattens
 * them into one sequence in which String entries are titles and Message entries are sales. Item
 * count, view type and binding all read that sequence, and a tap on a sale opens one of two detail
 * screens with its message id.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryDetailActivity;
import com.obtevia.loyalty2.sales.presentation.activity.SalesHistoryDetailTableActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics2.Analytics;
import loyalty.sales.model.GroupingMode;
import loyalty.sales.model.Message;
import loyalty.sales.model.MessageList;
import my.com.tordenor.R;

/**
 * The sales history rows. SalesHistoryListFragment fills either messages (no grouping) or
 * groupTitles and groups (by day or month; each group shows under its title). The grouping comes
 * from a setting; a tap opens the sale's detail screen, the table variant when its setting is on.
 */
public final class SalesListAdapter extends RecyclerView.Adapter<SalesListAdapter.Holder> {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_SALE = 1;

    public final Fragment fragment;
    public final MessageList filter;
    /**
     * Fixed at construction, so a later change to the setting only affects adapters created
     * afterwards.
     */
    public final GroupingMode groupingMode;
    public final List<Message> messages = new ArrayList<>();
    public final List<String> groupTitles = new ArrayList<>();
    public final List<List<Message>> groups = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);

    public SalesListAdapter(Fragment fragment, MessageList filter) {
        this.fragment = fragment;
        this.filter = filter;
        // A missing setting falls back to BY_MONTH; a stored value that names no constant makes
        // valueOf throw.
        this.groupingMode = GroupingMode.valueOf(Analytics.get(":loyalty:sales:salesHistoryListing-groupingMode", GroupingMode.BY_MONTH.name()));
    }

    /** The rows in order: a title before each group's sales, or the plain list. */
    private List<Object> rows() {
        // Rebuilt on every call, so count, type and binding each copy all rows; the lists must not
        // change between those calls without a notify.
        List<Object> rows = new ArrayList<>();
        if (groupingMode == GroupingMode.WITHOUT_GROUPING) {
            rows.addAll(messages);
        } else {
            // Walks only the shorter of the two lists, so three titles and two groups give two
            // sections.
            for (int i = 0; i < groupTitles.size() && i < groups.size(); i++) {
                rows.add(groupTitles.get(i));
                rows.addAll(groups.get(i));
            }
        }
        return rows;
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A String row is a section title and anything else is a sale; onCreateViewHolder picks
        // the layout from this type.
        return rows().get(position) instanceof String ? TYPE_TITLE : TYPE_SALE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_TITLE ? R.layout.loyalty_sales_history_section : R.layout.loyalty_sales_history_item;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object row = rows().get(position);
        // Title rows set only the title view and leave the other fields untouched.
        if (row instanceof String) {
            holder.title.setText((String) row);
            return;
        }
        final Message sale = (Message) row;
        holder.title.setText(sale.headline);
        holder.outlet.setText(sale.summary);
        // A sale without a date shows "-".
        holder.date.setText(sale.date != null ? dateFormat.format(sale.date) : "-");
        // The total always has two decimals after the code; a null code leaves a leading space, as
        // in " 12.50".
        holder.total.setText(String.format(Locale.ENGLISH, "%s %.2f", sale.code != null ? sale.code : "", sale.total));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // Read at tap time, so switching the table setting takes effect without rebuilding
                // the list.
                Class<?> screen = Analytics.get(":loyalty:sales:salesHistoryDetailTable-enabled", false)
                        ? SalesHistoryDetailTableActivity.class : SalesHistoryDetailActivity.class;
                // The message id is passed as a string extra.
                context.startActivity(new Intent(context, screen).putExtra("EXTRA_SALES_ID", String.valueOf(sale.messageId)));
            }
        });
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView outlet;
        public final TextView date;
        public final TextView total;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.vSalesTitle);
            outlet = view.findViewById(R.id.vSalesOutlet);
            date = view.findViewById(R.id.vSalesDate);
            total = view.findViewById(R.id.vSalesTotal);
        }
    }
}
