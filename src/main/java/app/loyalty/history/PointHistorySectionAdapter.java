/*
 * Shows point history either as dated sections, each holding a nested list of entries, or as a
 * flat list with one entry per row. The choice depends on a grouping mode read from Analytics
 * once, when the adapter is built. In BY_DATE or BY_MONTH mode, sectionDates and sectionItems are
 * parallel lists indexed by the same position; otherwise flatItems drives the rows. Each section
 * row owns its own PointHistoryAdapter, and bindItems copies the row's entries and the currency
 * into it before attaching it to the nested RecyclerView.
 */
package app.loyalty.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import app.analytics2.Analytics;
import app.config.DisplayConfig;

import app.loyalty.data.GroupingMode;
import loyalty.PointHistory;

import java.util.ArrayList;
import java.util.List;

import my.com.tordenor.R;

public final class PointHistorySectionAdapter extends RecyclerView.Adapter<PointHistorySectionAdapter.SectionViewHolder> {

    /**
     * Position i pairs with sectionItems at i, so both lists must be filled together and kept the
     * same size.
     */
    public final ArrayList<String> sectionDates;
    public final ArrayList<PointHistory.Entry> flatItems;
    public final ArrayList<List<PointHistory.Entry>> sectionItems;
    /**
     * Fixed at construction, so changing the grouping key later does not affect an existing
     * adapter.
     */
    public final GroupingMode grouping;
    public String currency;

    public PointHistorySectionAdapter() {
        this.sectionDates = new ArrayList<>();
        this.flatItems = new ArrayList<>();
        this.sectionItems = new ArrayList<>();
        this.grouping = Analytics.get(":loyalty:point:pointHistory-grouping", DisplayConfig.DEFAULT_GROUPING);
    }

    @Override
    public final int getItemCount() {
        // The row count follows only the list for the active mode. For example, BY_MONTH with 3
        // section dates and 40 flat items shows 3 rows.
        if (this.grouping == GroupingMode.BY_DATE || this.grouping == GroupingMode.BY_MONTH) {
            return this.sectionDates.size();
        }

        return this.flatItems.size();
    }

    @NonNull
    @Override
    public final SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_point_history_section, parent, false);
        return new SectionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(@NonNull SectionViewHolder vh, int i) {
        if (this.grouping == GroupingMode.BY_DATE || this.grouping == GroupingMode.BY_MONTH) {
            String date = this.sectionDates.get(i);
            List<PointHistory.Entry> items = this.sectionItems.get(i);
            String currency = this.currency;

            // NO DATE HEADER FOR NO DATE
            if (date.trim().isEmpty()) {
                if (vh.dateHeader != null) {
                    vh.dateHeader.setVisibility(View.GONE);
                }
            } else {
                if (vh.dateHeader != null) {
                    vh.dateHeader.setVisibility(View.VISIBLE);
                    vh.dateHeader.setText(date.trim());
                }
            }

            // HIDE RECYCLERVIEW WHEN NO ITEMS
            if (items.size() == 0) {
                if (vh.listing != null) {
                    vh.listing.setVisibility(View.GONE);
                }
            } else {
                if (vh.listing != null) {
                    vh.listing.setVisibility(View.VISIBLE);
                    vh.bindItems(currency, items);
                }
            }
        } else {
            PointHistory.Entry entry = this.flatItems.get(i);
            String currency = this.currency;

            // NO DATE HEADER FOR FLAT LISTING
            if (vh.dateHeader != null) {
                vh.dateHeader.setVisibility(View.GONE);
            }

            // HIDE RECYCLERVIEW WHEN NO ITEMS
            if (entry == null) {
                if (vh.listing != null) {
                    vh.listing.setVisibility(View.GONE);
                }
            } else {
                // The holder's own list is reused as a one-element list, so each flat row renders
                // a single entry through the same nested adapter.
                vh.items.clear();
                vh.items.add(entry);

                if (vh.listing != null) {
                    vh.listing.setVisibility(View.VISIBLE);
                    vh.bindItems(currency, vh.items);
                }
            }
        }
    }

    /**
     * Each holder owns a nested adapter and a scratch entry list that live as long as the holder
     * and are reused across binds.
     */
    public final static class SectionViewHolder extends RecyclerView.ViewHolder {

        public final ArrayList<PointHistory.Entry> items;
        public final PointHistoryAdapter adapter;
        public TextView dateHeader;
        public RecyclerView listing;

        public SectionViewHolder(@NonNull View view) {
            super(view);

            this.items = new ArrayList<>();
            this.adapter = new PointHistoryAdapter();
            this.dateHeader = view.findViewById(R.id.vDateSection);
            this.listing = view.findViewById(R.id.vPointHistoryListing);
        }

        /**
         * Entries are copied into the nested adapter's list rather than shared, so later edits to
         * a section list reach the nested adapter only on the next bind.
         */
        public final void bindItems(String currency, List<PointHistory.Entry> items) {
            adapter.currency = currency;
            adapter.items.clear();
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();

            if (listing != null) {
                listing.setAdapter(adapter);

                // A new LinearLayoutManager replaces the previous one on every bind.
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
                listing.setLayoutManager(layoutManager);

                Context context = itemView.getContext();
                // The count check stops repeated binds from stacking another divider each time.
                if (listing.getItemDecorationCount() == 0) {
                    listing.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                }
            }
        }
    }
}
