/*
 * Feeds a RecyclerView with news rows from items, capped at settings.maxItems, with an optional
 * trailing view-all row when the list overflows the cap. Each row's view type is the layout
 * resource id to inflate, so getItemViewType, onCreateViewHolder and getItemLayout agree through
 * that one int. onBindViewHolder re-checks the same view-all condition, so it never indexes items
 * for that row. Click callbacks are copied into holders when they are created, and
 * MessageViewHolder.bind fills the title, description and Glide-loaded thumbnail according to the
 * settings it was built with.
 */
package app.news;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Analytics;
import app.callback.ResultCallback;
import app.callback.ViewAllCallback;
import news.model.NewsItem;
import news.model.NewsListConfig;

import com.bumptech.glide.Glide;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

import my.com.tordenor.R;

public class MessageNewsAdapter extends RecyclerView.Adapter<MessageNewsAdapter.MessageViewHolder> {

    /**
     * Read directly by every count and bind call; after replacing or editing it, notify the
     * adapter through RecyclerView's notify methods so the list redraws.
     */
    public List<NewsItem> items;
    public final NewsListConfig settings;

    /**
     * Both callbacks are read only in onCreateViewHolder, so a holder keeps whatever callback was
     * set when it was created, and later changes do not reach existing holders.
     */
    public ResultCallback itemClickListener;
    public ViewAllCallback viewAllClickListener;

    public MessageNewsAdapter(final NewsListConfig settings) {
        this.items = new ArrayList<NewsItem>();
        this.settings = settings;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public final MessageViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Create a new view
        final View v = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(viewType), parent, false);

        MessageViewHolder holder;
        // The view-all holder uses the one-argument constructor, so only viewAllContainer is
        // looked up and the message fields stay null.
        if (viewType == R.layout.loyalty_message_news_view_all_item) {
            // Instantiate the ViewHolder for the View All item
            holder = new MessageViewHolder(v);
            if ((holder.viewAllContainer != null) && (this.viewAllClickListener != null)) {
                holder.viewAllContainer.setOnClickListener(new ViewAllClickListener(this.viewAllClickListener));
            }
        } else {
            // Instantiate the ViewHolder
            holder = new MessageViewHolder(v, this.settings.dominantMode, this.settings.aspectRatio, this.settings.showTitle, this.settings.showDescription);

            // Setup click listeners
            if (holder.messageContainer != null) {
                if (this.itemClickListener == null) {
                    holder.messageContainer.setOnClickListener(null);
                } else {
                    // MessageClickListener reads holder.item at click time, so a recycled holder
                    // reports whichever item it was last bound to.
                    holder.messageContainer.setOnClickListener(new MessageClickListener(holder, this.itemClickListener));
                }
            }
        }

        return holder;
    }

    /** The layout of a row of this view type; the popup adapters use their own. */
    public int getItemLayout(final int viewType) {
        return viewType;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public final void onBindViewHolder(final MessageViewHolder holder, final int position) {
        // Same test as getItemViewType, so the view-all row is never bound. For example, with
        // maxItems 0 and 3 items the count is 4, and position 3 would otherwise call items.get(3)
        // out of range.
        if (!(
                (this.items.size() > this.settings.maxItems) &&
                        this.settings.showViewAll &&
                        (this.getItemCount() - 1 == position))) {
            holder.bind(this.items.get(position));
        }
    }

    // Return the size of the data-set (invoked by the layout manager)
    @Override
    public final int getItemCount() {
        // Worked cases: 3 items with maxItems 5 give 3 rows; 10 items with maxItems 4 give 4 item
        // rows plus 1 view-all row; maxItems 0 or below with view-all on shows every item plus the
        // view-all row, so 3 items give 4 rows.
        if (this.items.size() <= this.settings.maxItems) {
            return this.items.size();
        } else if (this.settings.maxItems <= 0) {
            if (this.settings.showViewAll) {
                return this.items.size() + 1;
            } else {
                return this.items.size();
            }
        } else {
            if (this.settings.showViewAll) {
                return Math.min(this.items.size(), this.settings.maxItems) + 1;
            } else {
                return Math.min(this.items.size(), this.settings.maxItems);
            }
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // The view-all test also requires items to exceed maxItems, so a list that fits never gets
        // the view-all layout even when showViewAll is set.
        if ((this.items.size() > this.settings.maxItems) &&
                this.settings.showViewAll &&
                (this.getItemCount() - 1 == position)) {
            return R.layout.loyalty_message_news_view_all_item;
        } else if (this.settings.style.equals(NewsListConfig.ListStyle.GRID)) {
            // Any style other than GRID falls back to the list layout; style must be non-null, or
            // equals throws.
            return R.layout.loyalty_message_news_grid_item;
        } else {
            return R.layout.loyalty_message_news_list_item;
        }
    }

    /**
     * Provides a reference to the type of views we're using:
     * each list item has the following layout:
     * [thumbnail] [title] [description]
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public CardView messageContainer;
        public AspectRatioImageView thumbnail;
        public TextView titleView;
        public TextView descriptionView;
        public CardView viewAllContainer;
        public int dominantMode;
        public float aspectRatio;
        public boolean showTitle;
        public boolean showDescription;

        /**
         * Set by bind and read by MessageClickListener at click time; null until the holder is
         * first bound.
         */
        public NewsItem item;

        /**
         * Used for the view-all row and by subclasses; the display flags keep their defaults, so
         * showTitle and showDescription are false.
         */
        public MessageViewHolder(final View v) {
            super(v);
            this.viewAllContainer = (CardView) v.findViewById(R.id.vViewAllContainer);
        }

        public MessageViewHolder(final View v, final int dominantMode, final float aspectRatio, final boolean showTitle, final boolean showDescription) {
            super(v);
            this.messageContainer = (CardView) v.findViewById(R.id.vMessageContainer);
            this.thumbnail = (AspectRatioImageView) v.findViewById(R.id.vMessageThumbnail);
            this.titleView = (TextView) v.findViewById(R.id.vMessageTitle);
            this.descriptionView = (TextView) v.findViewById(R.id.vMessageDescription);

            this.dominantMode = dominantMode;
            this.aspectRatio = aspectRatio;
            this.showTitle = showTitle;
            this.showDescription = showDescription;
        }

        /**
         * Each branch sets visibility as well as content because holders are recycled and may
         * still show the previous item's state.
         */
        public void bind(final NewsItem item) {
            this.item = item;

            if (this.showTitle) {
                // Title
                if (this.titleView != null) {
                    // Null or blank titles hide the view rather than leave empty space; shown text
                    // is trimmed.
                    if ((item == null) || (item.title == null) || item.title.trim().isEmpty()) {
                        this.titleView.setText(null);
                        this.titleView.setVisibility(View.GONE);
                    } else {
                        this.titleView.setText(item.title.trim());
                        this.titleView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (this.titleView != null) {
                    this.titleView.setVisibility(View.GONE);
                }
            }

            if (this.showDescription) {
                // Description
                if (this.descriptionView != null) {
                    if ((item == null) || (item.description == null) || item.description.trim().isEmpty()) {
                        this.descriptionView.setText(null);
                        this.descriptionView.setVisibility(View.GONE);
                    } else {
                        this.descriptionView.setText(item.description.trim());
                        this.descriptionView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (this.descriptionView != null) {
                    this.descriptionView.setVisibility(View.GONE);
                }
            }

            // Thumbnail
            if (this.thumbnail != null) {
                // Only dominant measurement modes 0 and 1 are applied
                if (((this.dominantMode == 0) || (this.dominantMode == 1)) &&
                        (this.aspectRatio > 0)) {
                    this.thumbnail.setDominantMeasurement(this.dominantMode);
                    this.thumbnail.setAspectRatio(this.aspectRatio);

                    // Margins are zeroed only together with the ratio settings; the cast assumes
                    // the thumbnail's layout params are MarginLayoutParams, otherwise it throws
                    // ClassCastException.
                    final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.thumbnail.getLayoutParams();
                    marginParams.setMargins(0, 0, 0, 0);
                    this.thumbnail.setLayoutParams(marginParams);
                }

                if ((item == null) ||
                        (item.imageUrl == null) || item.imageUrl.trim().isEmpty()
                ) {
                    // Clearing the Glide target first stops a pending load for a previous item
                    // from landing in this recycled view.
                    Glide.with(itemView.getContext()).clear(this.thumbnail);
                    // Falls back to a drawable looked up under this key, and clears the image if
                    // the lookup yields null.
                    final Drawable defaultThumbnailDrawable = Analytics.<Drawable>get(
                            ":loyalty:message:newsThumbnailDefault-drawable", null
                    );
                    if (defaultThumbnailDrawable != null) {
                        this.thumbnail.setImageDrawable(defaultThumbnailDrawable);
                    } else {
                        this.thumbnail.setImageBitmap(null);
                    }
                } else {
                    // The placeholder is looked up the same way as the default and may be null.
                    Glide.with(itemView.getContext())
                            .load(item.imageUrl.trim())
                            .placeholder(Analytics.<Drawable>get(
                                    ":loyalty:message:newsThumbnailPlaceholder-drawable", null
                            ))
                            .into(this.thumbnail);

                    this.thumbnail.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
