/*
 * Lets a notification card be swiped out to either side. While the card moves, a colored strip is
 * painted in the space it uncovers. Once the card is out, the hosting list fragment gets the
 * swiped item, the adapter and the position so it can confirm the delete. Dragging to reorder is
 * switched off.
 */
package listener;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import loyalty.notification.NotificationMessageAdapter;

import my.com.tordenor.R;

import notification.ui.NotificationListFragment;
import notifications.NotificationItem;

/**
 * Swiping a notification card sideways shows a red background behind it and, once swiped out,
 * asks the list screen to confirm the delete.
 */
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    public final ColorDrawable background;

    public SwipeToDeleteCallback(Context context) {
        // Zero drag flags turn reordering off, and LEFT | RIGHT allows a swipe either way.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.background = new ColorDrawable(ContextCompat.getColor(context, R.color.loyalty_notification_swipe_delete));
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The cast assumes the list is backed by NotificationMessageAdapter; any other adapter
        // makes it throw ClassCastException.
        NotificationMessageAdapter adapter = (NotificationMessageAdapter) viewHolder.getBindingAdapter();
        int position = viewHolder.getBindingAdapterPosition();
        // A holder that is being removed or rebound can report NO_POSITION or no adapter, and
        // items.get would then fail.
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }
        Fragment fragment = FragmentManager.findFragment(viewHolder.itemView);
        if (fragment instanceof NotificationListFragment) {
            ((NotificationListFragment) fragment).confirmDelete((NotificationItem) adapter.items.get(position), adapter, position);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View item = viewHolder.itemView;
        // A positive dX is a swipe to the right, so the strip grows from the left edge: with dX
        // 120 it spans left to left+120. A zero or negative dX spans right+dX to the right edge.
        if (dX > 0) {
            background.setBounds(item.getLeft(), item.getTop(), item.getLeft() + (int) dX, item.getBottom());
        } else {
            background.setBounds(item.getRight() + (int) dX, item.getTop(), item.getRight(), item.getBottom());
        }
        background.draw(c);
        // The strip is drawn first, so the card, moved by the superclass call, paints over it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
