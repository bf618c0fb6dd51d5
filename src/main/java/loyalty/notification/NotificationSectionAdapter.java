/*
 * Builds the outer list of the notification screen, where each row is a section holding an
 * optional date header and a nested RecyclerView driven by its own NotificationMessageAdapter. The
 * grouping mode, read once in the constructor, picks the data: without grouping each entry of
 * items becomes its own section with one card and no header; otherwise each groupedTitles entry
 * becomes a section whose cards come from groupedItems at the same index. onCreateViewHolder hands
 * both listeners to each new holder, and onBindViewHolder copies the section's messages into the
 * holder before bindMessages pushes them into the inner adapter.
 */
package loyalty.notification;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics2.Analytics;
import config.NotificationDefaults;
import listener.MessageClickListener;
import listener.NotificationDetailListener;
import listener.SwipeToDeleteCallback;
import loyalty.sales.model.GroupingMode;
import notifications.NotificationItem;

import my.com.tordenor.R;

/** Adapter class for sections of notification messages, grouped or not. */
public final class NotificationSectionAdapter extends RecyclerView.Adapter {

    /**
     * Shared by all instances; MMMM, yyyy gives the full English month name, a comma and a
     * four-digit year.
     */
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    // Messages shown one per section when grouping is off.
    public final ArrayList items;

    // Each entry contains the header title of one group.
    public final ArrayList<String> groupedTitles;

    // Each entry contains the notification messages of one group.
    public final ArrayList<List<NotificationItem>> groupedItems;

    /**
     * Fixed for the adapter's lifetime and must be non-null, since getItemCount and
     * onBindViewHolder call equals on it.
     */
    public final GroupingMode grouping;

    /**
     * Both listeners are copied into a holder only in onCreateViewHolder, so replacing them later
     * reaches only holders created afterwards.
     */
    public MessageClickListener listener;

    public NotificationDetailListener sectionListener;

    public NotificationSectionAdapter(MessageClickListener listener, NotificationDetailListener sectionListener) {
        this.items = new ArrayList();
        this.groupedTitles = new ArrayList();
        this.groupedItems = new ArrayList();
        this.grouping = Analytics.get(":loyalty:notification:message-grouping", NotificationDefaults.groupingMode);
        this.listener = listener;
        this.sectionListener = sectionListener;
    }

    /**
     * Row count follows the mode: with grouping on, three titles give three rows no matter how
     * many entries items or each group holds.
     */
    @Override
    public final int getItemCount() {
        if (this.grouping.equals(GroupingMode.WITHOUT_GROUPING)) {
            return this.items.size();
        }
        return this.groupedTitles.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        if (this.grouping.equals(GroupingMode.WITHOUT_GROUPING)) {
            NotificationItem item = (NotificationItem)this.items.get(position);
            // Ungrouped sections never show a header.
            TextView textView = sectionViewHolder.dateHeaderView;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            // A null entry hides the nested list and leaves the holder's messages as they were
            // from its last bind.
            if (item == null) {
                RecyclerView recyclerView = sectionViewHolder.recyclerView;
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            // Clearing first matters because the holder is recycled; the section ends up with
            // exactly one card.
            sectionViewHolder.messages.clear();
            sectionViewHolder.messages.add(item);
            RecyclerView recyclerView2 = sectionViewHolder.recyclerView;
            if (recyclerView2 != null) {
                recyclerView2.setVisibility(View.VISIBLE);
                sectionViewHolder.bindMessages(sectionViewHolder.messages);
                return;
            }
            return;
        }
        // groupedTitles and groupedItems are read at the same position, so both must be kept the
        // same length and order, with non-null titles because of the trim below.
        String title = (String)this.groupedTitles.get(position);
        List<NotificationItem> messages = (List)this.groupedItems.get(position);
        SectionViewHolder view = sectionViewHolder;
        int initialIndex = SectionViewHolder.INITIAL_INDEX;

        // A title of only spaces hides the header; any other title is shown trimmed, so a padded
        // title appears without its spaces.
        if (title.trim().isEmpty()) {
            TextView textView2 = view.dateHeaderView;
            if (textView2 != null) {
                textView2.setVisibility(View.GONE);
            }
        } else {
            TextView textView3 = view.dateHeaderView;
            if (textView3 != null) {
                textView3.setVisibility(View.VISIBLE);
                view.dateHeaderView.setText(title.trim());
            }
        }
        // An empty group hides its nested list while its header can still show.
        if (messages.size() != 0) {
            view.messages.clear();
            view.messages.addAll(messages);
            RecyclerView recyclerView3 = view.recyclerView;
            if (recyclerView3 != null) {
                recyclerView3.setVisibility(View.VISIBLE);
                // bindMessages copies from the holder's list into the inner adapter's own items,
                // so the inner adapter never shares the list held in groupedItems.
                view.bindMessages(view.messages);
                return;
            }
            return;
        }
        RecyclerView recyclerView4 = view.recyclerView;
        if (recyclerView4 != null) {
            recyclerView4.setVisibility(View.GONE);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loyalty_notification_messages_section, parent, false);
        SectionViewHolder sectionViewHolder = new SectionViewHolder(view);
        MessageClickListener fragmentClickListener = this.listener;
        NotificationDetailListener sectionClickListener = this.sectionListener;
        sectionViewHolder.listener = fragmentClickListener;
        sectionViewHolder.sectionListener = sectionClickListener;
        return sectionViewHolder;
    }

    /** The ViewHolder for the section view */
    public static final class SectionViewHolder extends RecyclerView.ViewHolder {

        // An adapter belonging to a specific SectionViewHolder instance.
        public final NotificationMessageAdapter adapter;

        /**
         * Context of the row view, handed to the swipe callback when the helper is first made.
         */
        public final Context context;

        // Boolean that indicates if swiping should be enabled for all the items of the RecyclerView.
        public final boolean swipeToDeleteEnabled;

        public final ArrayList messages;

        public static final int INITIAL_INDEX = 0;

        public TextView dateHeaderView;

        public RecyclerView recyclerView;

        public MessageClickListener listener;

        public NotificationDetailListener sectionListener;

        /**
         * Created lazily on the first bind with swiping enabled and kept for the holder's
         * lifetime.
         */
        private ItemTouchHelper itemTouchHelper;

        public SectionViewHolder(View view) {
            super(view);
            // Read once per holder with Boolean.TRUE passed as the default, so each new holder
            // picks up the setting current at its creation.
            this.swipeToDeleteEnabled = Analytics.get(":loyalty:notification:notificationMessageEnableSwipeToDelete", Boolean.TRUE).booleanValue();
            this.messages = new ArrayList();
            this.adapter = new NotificationMessageAdapter();
            this.context = view.getContext();
            this.dateHeaderView = view.findViewById(R.id.vDateHeader);
            this.recyclerView = view.findViewById(R.id.vNotificationMessageRecyclerView);
        }

        /**
         * Refills the inner adapter's items from the given list and notifies it before setting it
         * on the RecyclerView. The adapter's click listener is only replaced by a non-null one, so
         * a holder without a listener keeps whatever the adapter already had. The adapter instance
         * itself is made once per holder and reused on every bind.
         */
        public final void bindMessages(List<NotificationItem> messages) {
            NotificationMessageAdapter adapter = this.adapter;
            adapter.items.clear();
            adapter.items.addAll(messages);
            adapter.notifyDataSetChanged();
            MessageClickListener listener = this.listener;
            if (listener != null) {
                this.adapter.listener = listener;
            }
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
                RecyclerView layoutTarget = this.recyclerView;
                // A new vertical layout manager is set on every bind.
                layoutTarget.setLayoutManager(new LinearLayoutManager(layoutTarget.getContext(), LinearLayoutManager.VERTICAL, false));
            }
            if (this.swipeToDeleteEnabled) {
                final Context context = this.context;
                // One helper is made per holder and reused, so rebinding a recycled holder does
                // not attach another one to the same RecyclerView.
                if (this.itemTouchHelper == null) {
                    // The anonymous subclass overrides nothing, so swipe handling is whatever
                    // SwipeToDeleteCallback does for this context.
                    SwipeToDeleteCallback itemTouchHelperCallback = new SwipeToDeleteCallback(context) {};
                    this.itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
                }
                ItemTouchHelper itemTouchHelper = this.itemTouchHelper;
                RecyclerView recyclerView2 = this.recyclerView;
                if (recyclerView2 != null) {
                    // Attaching detaches the helper from any earlier RecyclerView and hooks its
                    // item decoration, touch listener and gesture detector into this one.
                    itemTouchHelper.attachToRecyclerView(recyclerView2);
                }
            }
        }
    }
}
