/*
 * Shows the notification cards of one section inside a nested RecyclerView. The owning code fills
 * items and notifies the adapter; onCreateViewHolder inflates one card layout per holder, and
 * ItemViewHolder looks up its views and builds its own date formatter. onBindViewHolder fills
 * title, date and body for the item at the position and hooks the card to a
 * NotificationClickListener, which reaches this adapter's listener through getParentAdapter when
 * the card is tapped.
 */
package loyalty.notification;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.analytics2.Analytics;
import config.NotificationDefaults;
import listener.MessageClickListener;
import notifications.NotificationItem;

import my.com.tordenor.R;

/** Adapter class for the list of notifications belonging to a section. */
public final class NotificationMessageAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of NotificationItem entries that SectionViewHolder.bindMessages clears and refills;
     * getItemCount and onBindViewHolder read it by position, and a null entry is handled by hiding
     * every text view.
     */
    public final ArrayList items;

    /**
     * Read twice: at bind time to decide whether a click listener is wired at all, and again at
     * tap time by NotificationClickListener, so whichever listener is set when the card is tapped
     * receives the item.
     */
    public MessageClickListener listener;

    public NotificationMessageAdapter() {
        Calendar.getInstance();
        this.items = new ArrayList();
    }

    /**
     * Title, date and body are each handled on their own: a present value makes the view VISIBLE
     * and sets its text, an absent one makes it GONE. Setting VISIBLE explicitly matters because
     * holders are recycled, so a view hidden for an earlier item would otherwise stay hidden.
     * Example: an item with a title, a date and a null body shows two lines and hides the body.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.f
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String text;
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        NotificationItem item = (NotificationItem)this.items.get(position);
        // Forward clicks on the card to the listener of the adapter that created the holder.
        if (item != null && itemViewHolder.cardView != null && itemViewHolder.getParentAdapter().listener != null) {
            itemViewHolder.cardView.setOnClickListener(new NotificationClickListener(itemViewHolder, item));
        }
        // Only null or zero-length titles are hidden; a title made of spaces is still shown.
        if (item == null || (text = item.title) == null || text.isEmpty()) {
            TextView titleView = itemViewHolder.titleView;
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        } else {
            // Set title
            TextView titleView2 = itemViewHolder.titleView;
            if (titleView2 != null) {
                titleView2.setVisibility(View.VISIBLE);
                titleView2.setText(item.title);
            }
        }
        // The value from getTime() is formatted with the holder's own formatter, so the pattern is
        // fixed when the holder is built.
        if (item == null || item.dateTime == null) {
            TextView dateTimeView = itemViewHolder.dateTimeView;
            if (dateTimeView != null) {
                dateTimeView.setVisibility(View.GONE);
            }
        } else {
            // Set date
            TextView dateTimeView2 = itemViewHolder.dateTimeView;
            if (dateTimeView2 != null) {
                dateTimeView2.setVisibility(View.VISIBLE);
                // Format date object to a String with the help of SimpleDateFormat.
                itemViewHolder.dateTimeView.setText(itemViewHolder.dateFormat.format(item.dateTime.getTime()));
            }
        }
        if (item == null || (text = item.body) == null || text.isEmpty()) {
            TextView bodyView = itemViewHolder.bodyView;
            if (bodyView != null) {
                bodyView.setVisibility(View.GONE);
            }
        } else {
            // Set body
            TextView bodyView2 = itemViewHolder.bodyView;
            if (bodyView2 != null) {
                bodyView2.setVisibility(View.VISIBLE);
                itemViewHolder.bodyView.setText(item.body);
            }
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.f
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_notification_message_listing_item, parent, false);
        return new ItemViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.f
    public final int getItemCount() {
        return this.items.size();
    }

    /** The ViewHolder for the notification item card view */
    public final class ItemViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView titleView;
        public TextView dateTimeView;
        public TextView bodyView;
        public final SimpleDateFormat dateFormat;

        public ItemViewHolder(View view) {
            super(view);
            // Locale.ENGLISH keeps month and day names in English whatever the device locale; the
            // pattern comes from Analytics.get with NotificationDefaults.dateFormatPattern passed
            // as the default.
            this.dateFormat = new SimpleDateFormat(Analytics.get(":loyalty:notification:listingItemDateFormat-pattern", NotificationDefaults.dateFormatPattern), Locale.ENGLISH);
            this.cardView = view.findViewById(R.id.notificationMessageListingItemCardView);
            this.titleView = view.findViewById(R.id.vNotificationTitle);
            this.dateTimeView = view.findViewById(R.id.vNotificationDateTime);
            this.bodyView = view.findViewById(R.id.vNotificationBodyMessage);
        }

        /** Returns the adapter that created this holder. */
        public final NotificationMessageAdapter getParentAdapter() {
            // ItemViewHolder is an inner class, so this is the adapter instance that created it,
            // which the click listener uses to reach the current listener.
            return NotificationMessageAdapter.this;
        }
    }
}
