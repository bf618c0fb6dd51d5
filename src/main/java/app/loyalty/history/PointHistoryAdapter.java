/*
 * Binds loyalty point-history entries into RecyclerView rows. Each row can show a date, a
 * formatted point amount with a currency suffix, an outlet name and remarks. Callers fill the
 * public items list and set currency, then notify the adapter; onBindViewHolder reads both on
 * every bind. The date pattern, the plus sign, comma grouping, hiding remarks and the card's click
 * listener all come from Analytics.get lookups with fallback defaults, so the same entries can
 * render differently depending on those keys.
 */
package app.loyalty.history;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Analytics;
import app.config.DisplayConfig;

import loyalty.PointHistory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import my.com.tordenor.R;

import app.analytics.AmountFormatter;

public final class PointHistoryAdapter extends RecyclerView.Adapter<PointHistoryAdapter.PointHistoryViewHolder> {

    /**
     * Read by position in getItemCount and onBindViewHolder; being final, callers change it in
     * place and must notify the adapter afterward.
     */
    public final ArrayList<PointHistory.Entry> items;
    /**
     * Suffix placed after the point text; null gives an empty suffix.
     */
    public String currency;

    public PointHistoryAdapter() {
        this.items = new ArrayList<>();
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    @NonNull
    public final PointHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot false lets RecyclerView add the row itself while the parent still supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_point_history_item, parent, false);
        return new PointHistoryViewHolder(view);
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public final void onBindViewHolder(@NonNull PointHistoryViewHolder vh, int i) {
        PointHistory.Entry e = items.get(i);
        String currency = this.currency;

        if (vh.dateView != null) {
            // The pattern is looked up and a formatter built on every bind, so a changed key
            // applies to the next bound row; DisplayConfig.DATE_FORMAT is the fallback pattern.
            final DateFormat df = new SimpleDateFormat(Analytics.get(":loyalty:point:listingItemDateFormat-pattern", DisplayConfig.DATE_FORMAT));
            // A null date hides the view so a recycled row does not keep an earlier date.
            if (e.date == null) {
                vh.dateView.setVisibility(View.GONE);
            } else {
                vh.dateView.setVisibility(View.VISIBLE);
                vh.dateView.setText(df.format(e.date));
            }
        }

        if (vh.pointsView != null) {
            double point = e.points;
            boolean s = Analytics.get(":loyalty:point:pointHistoryListingValueShowPositiveSign-enabled", Boolean.FALSE).booleanValue();
            boolean com = Analytics.get(":loyalty:point:pointHistoryListingValue-showPointWithComma-enabled", Boolean.FALSE).booleanValue();

            String pointText;
            // The plus sign is added only for zero or positive points when the sign flag is on;
            // negatives keep the formatter's own output. For example, 150 with both flags on gives
            // "+" followed by the comma-formatted 150, while -20 with the sign flag on falls to
            // the last branch.
            if (point >= 0 && s && com) {
                pointText = new StringBuilder("+").append(AmountFormatter.formatWithComma(point)).toString();
            } else if (point >= 0 && s) {
                pointText = new StringBuilder("+").append(AmountFormatter.format(point)).toString();
            } else {
                if (com) {
                    pointText = AmountFormatter.formatWithComma(point);
                } else {
                    pointText = AmountFormatter.format(point);
                }
            }

            // The format always inserts a space, so with no currency the text is the point text
            // followed by one trailing space.
            if (currency == null) {
                vh.pointsView.setText(String.format("%s %s", pointText, ""));
            } else {
                vh.pointsView.setText(String.format("%s %s", pointText, currency));
            }
        }

        if (vh.outletView != null) {
            // Null and empty outlet names both hide the view.
            if (e.outletName == null || e.outletName.isEmpty()) {
                vh.outletView.setVisibility(View.GONE);
            } else {
                vh.outletView.setVisibility(View.VISIBLE);
                vh.outletView.setText(e.outletName);
                // With this key on and an outlet name shown, remarks are hidden and the method
                // returns early, skipping the remarks block below.
                if(Analytics.get(":loyalty:point:hideRemark-whenOutletNotEmpty", Boolean.FALSE).booleanValue()) {
                    vh.remarksView.setVisibility(View.GONE);
                    return;
                }
            }
        }

        if (vh.remarksView != null) {
            // Hidden on null or empty remarks so a recycled row does not keep earlier text.
            if (e.remarks == null || e.remarks.isEmpty()) {
                vh.remarksView.setVisibility(View.GONE);
            } else {
                vh.remarksView.setVisibility(View.VISIBLE);
                vh.remarksView.setText(e.remarks);
            }
        }
    }

    /**
     * Views are looked up once per inflated row; any may be null if the layout lacks that id,
     * which is why onBindViewHolder checks each one.
     */
    public final static class PointHistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public TextView outletView;
        public TextView remarksView;
        public TextView pointsView;
        public CardView messageCard;

        public PointHistoryViewHolder(@NonNull View view) {
            super(view);

            messageCard = view.findViewById(R.id.loyalty_message_card);
            dateView = view.findViewById(R.id.vPointHistoryDate);
            outletView = view.findViewById(R.id.vOutletName);
            remarksView = view.findViewById(R.id.vRemarks);
            pointsView = view.findViewById(R.id.vPoints);

            // With the key on (default true) the card gets a listener that consumes clicks without
            // action; with it off the listener is cleared.
            if (!Analytics.get(":loyalty:point:pointHistory-accessHistoryDetail", Boolean.TRUE).booleanValue()) {
                messageCard.setOnClickListener(null);
            } else {
                messageCard.setOnClickListener(new NoOpClickListener());
            }
        }
    }
}
