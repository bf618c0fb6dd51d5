/*
 * Shows profile menu entries as centered text cells built in code, each with its icon drawn above
 * the label. The caller fills items and sets onItemClickListener, and binding reads both. A tap
 * passes the bound MenuItem to the listener.
 */
package adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import menu.MenuItem;

/**
 * The profile function grid: each item shows its icon above its label and reports clicks.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    /**
     * Read directly by getItemCount and binding, so after changing it the caller must notify the
     * adapter for the list to redraw.
     */
    public final List<MenuItem> items = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(MenuItem item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 12 dp to pixels for every side; a density of 2.0 gives 24 px.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        // The gap between icon and label is half the padding, 12 px at density 2.0.
        view.setCompoundDrawablePadding(pad / 2);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        holder.label.setText(item.title);
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        // The listener field is read at tap time, so it may be set after binding; while it is
        // null, taps do nothing.
        holder.label.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            label = (TextView) itemView;
        }
    }
}
