package loyalty.notification;

import android.content.Context;
import android.content.res.Resources;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.r_2;

import com.google.android.material.datepicker.g_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.analytics2.Analytics;
import config.NotificationDefaults;
import listener.MessageClickListener;
import listener.NotificationDetailListener;
import listener.SwipeToDeleteCallback;
import model.GroupingMode;
import model.NotificationItem;

import my.com.tordenor.R;

import n0.e_2;

/** Adapter class for sections of notification messages, grouped or not. */
public final class NotificationSectionAdapter extends RecyclerView.f {

    /**
     * SimpleDateFormat is not thread-safe; these shared static instances must be used from one
     * thread only.
     */
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    // Messages shown one per section when grouping is off.
    public final ArrayList items;

    // Each entry contains the header title of one group.
    public final ArrayList<String> groupedTitles;

    // Each entry contains the notification messages of one group.
    public final ArrayList<List<NotificationItem>> groupedItems;

    public final GroupingMode grouping;

    public MessageClickListener listener;

    public NotificationDetailListener sectionListener;

    public NotificationSectionAdapter(MessageClickListener listener, NotificationDetailListener sectionListener) {
        this.items = new ArrayList();
        this.groupedTitles = new ArrayList();
        this.groupedItems = new ArrayList();
        // Read once per adapter; the item count and binding both depend on this mode, so it must
        // not change while the list is shown.
        this.grouping = Analytics.get(":loyalty:notification:message-grouping", NotificationDefaults.groupingMode);
        this.listener = listener;
        this.sectionListener = sectionListener;
    }

    @Override
    public final int e() {
        // Without grouping, every message gets its own section; otherwise there is one section per
        // title, and groupedItems must line up index-for-index with groupedTitles.
        if (this.grouping.equals(GroupingMode.WITHOUT_GROUPING)) {
            return this.items.size();
        }
        return this.groupedTitles.size();
    }

    @Override
    public final void k(RecyclerView.c0_2 holder, int position) {
        SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
        // In this mode the date header is always hidden and the section shows a list of exactly
        // one message.
        if (this.grouping.equals(GroupingMode.WITHOUT_GROUPING)) {
            NotificationItem item = (NotificationItem)this.items.get(position);
            TextView textView = sectionViewHolder.dateHeaderView;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            if (item == null) {
                RecyclerView recyclerView = sectionViewHolder.recyclerView;
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            // Reuses the holder's list; clearing first keeps items from a recycled binding out of
            // the new section.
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
        // A null title or group throws here; titles must be non-null strings.
        String title = (String)this.groupedTitles.get(position);
        List<NotificationItem> messages = (List)this.groupedItems.get(position);
        SectionViewHolder view = sectionViewHolder;
        int initialIndex = SectionViewHolder.INITIAL_INDEX;

        // A whitespace-only title hides the header; otherwise the trimmed title is shown.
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
        // An empty group hides the inner list but keeps the header, so a titled section can show
        // with no messages.
        if (messages.size() != 0) {
            view.messages.clear();
            view.messages.addAll(messages);
            RecyclerView recyclerView3 = view.recyclerView;
            if (recyclerView3 != null) {
                recyclerView3.setVisibility(View.VISIBLE);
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
    public final RecyclerView.c0_2 l(final ViewGroup parent, int viewType) {
        View view = g_2.b(parent, R.layout.loyalty_notification_messages_section, parent, false);
        SectionViewHolder sectionViewHolder = new SectionViewHolder(view);
        MessageClickListener fragmentClickListener = this.listener;
        NotificationDetailListener sectionClickListener = this.sectionListener;
        // Listeners are copied when the holder is created; replacing the adapter's listeners later
        // does not reach holders that already exist.
        sectionViewHolder.listener = fragmentClickListener;
        sectionViewHolder.sectionListener = sectionClickListener;
        return sectionViewHolder;
    }

    /** The ViewHolder for the section view */
    public static final class SectionViewHolder extends RecyclerView.c0_2 {

        // An adapter belonging to a specific SectionViewHolder instance.
        public final NotificationMessageAdapter adapter;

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
         * Each section holds its own child adapter, so the inner lists never share item data.
         */
        public SectionViewHolder(View view) {
            super(view);
            // Swipe-to-delete defaults to on when no configured value exists, and is read once per
            // holder.
            this.swipeToDeleteEnabled = Analytics.get(":loyalty:notification:notificationMessageEnableSwipeToDelete", Boolean.TRUE).booleanValue();
            this.messages = new ArrayList();
            this.adapter = new NotificationMessageAdapter();
            this.context = view.getContext();
            this.dateHeaderView = view.findViewById(R.id.vDateHeader);
            this.recyclerView = view.findViewById(R.id.vNotificationMessageRecyclerView);
        }

        public final void bindMessages(List<NotificationItem> messages) {
            NotificationMessageAdapter adapter = this.adapter;
            adapter.items.clear();
            adapter.items.addAll(messages);
            // Notifies the child adapter that its whole data set changed, after the items are
            // replaced.
            adapter.h();
            MessageClickListener listener = this.listener;
            // A null listener keeps the child adapter's previous one rather than clearing it.
            if (listener != null) {
                this.adapter.listener = listener;
            }
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.setAdapter(this.adapter);
                RecyclerView layoutTarget = this.recyclerView;
                m.getContext();
                // Orientation 1 is vertical; a new layout manager is set on every bind.
                layoutTarget.setLayoutManager(new LinearLayoutManager(1));
            }
            if (this.swipeToDeleteEnabled) {
                final Context context = this.context;
                // A new helper is made on every bind, so rebinding a recycled holder attaches
                // another one to the same RecyclerView.
                SwipeToDeleteCallback itemTouchHelperCallback = new SwipeToDeleteCallback(context) {};
                r_2 itemTouchHelper = new r_2(itemTouchHelperCallback);
                RecyclerView recyclerView2 = this.recyclerView;
                if (recyclerView2 != null) {
                    RecyclerView recyclerView3 = itemTouchHelper.r;
                    // Attaching to the RecyclerView it already serves is a no-op; otherwise it is
                    // first detached from the old one.
                    if (recyclerView3 != recyclerView2) {
                        if (recyclerView3 != null) {
                            // Detaching removes the decoration, touch listener and child-attach
                            // listener, so the old view stops getting swipe callbacks.
                            recyclerView3.b0(itemTouchHelper);
                            RecyclerView recyclerView4 = itemTouchHelper.r;
                            RecyclerView.r_2 onItemTouchListener = itemTouchHelper.A;
                            recyclerView4.C.remove(onItemTouchListener);
                            if (recyclerView4.D == onItemTouchListener) {
                                recyclerView4.D = null;
                            }
                            ArrayList arrayList = itemTouchHelper.r.O;
                            if (arrayList != null) {
                                arrayList.remove(itemTouchHelper);
                            }
                            for (int index = itemTouchHelper.p.size() - 1; index >= 0; index--) {
                                // Always reads index 0; the loop runs once per pending animation
                                // and then the list is cleared.
                                r_2.f recoverAnimation = (r_2.f) itemTouchHelper.p.get(0);
                                recoverAnimation.g.cancel();
                                itemTouchHelper.m.a(recoverAnimation.e);
                            }
                            itemTouchHelper.p.clear();
                            itemTouchHelper.w = null;
                            // -1 marks that no pointer is being tracked.
                            itemTouchHelper.x = -1;
                            VelocityTracker velocityTracker = itemTouchHelper.t;
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                // A VelocityTracker must be recycled to return it to the pool; the
                                // reference is cleared so it is not used again.
                                itemTouchHelper.t = null;
                            }
                            r_2.e_2 gestureListener = itemTouchHelper.z;
                            if (gestureListener != null) {
                                gestureListener.a = false;
                                itemTouchHelper.z = null;
                            }
                            if (itemTouchHelper.y != null) {
                                itemTouchHelper.y = null;
                            }
                        }
                        itemTouchHelper.r = recyclerView2;
                        Resources resources = recyclerView2.getResources();
                        // Swipe escape velocities come from dimension resources, so they scale
                        // with screen density.
                        itemTouchHelper.f = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                        itemTouchHelper.g = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                        // Touch slop is taken from the attached view's context, so it matches that
                        // display's scaling.
                        itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext()).getScaledTouchSlop();
                        itemTouchHelper.r.g(itemTouchHelper);
                        RecyclerView recyclerView5 = itemTouchHelper.r;
                        RecyclerView.r_2 onItemTouchListener2 = itemTouchHelper.A;
                        // Added as an item-touch listener so the helper sees drag and swipe
                        // gestures before the children do.
                        recyclerView5.C.add(onItemTouchListener2);
                        RecyclerView recyclerView6 = itemTouchHelper.r;
                        if (recyclerView6.O == null) {
                            recyclerView6.O = new ArrayList<>();
                        }
                        // The list is created lazily because the RecyclerView may not have any
                        // child-attach listeners yet.
                        recyclerView6.O.add(itemTouchHelper);
                        itemTouchHelper.z = itemTouchHelper.new e_2();
                        Context context2 = itemTouchHelper.r.getContext();
                        r_2.e_2 newGestureListener = itemTouchHelper.z;
                        // The gesture detector is built only after the view is attached, because
                        // it needs that view's context.
                        itemTouchHelper.y = new e_2(context2, newGestureListener);
                    }
                }
            }
        }
    }
}
