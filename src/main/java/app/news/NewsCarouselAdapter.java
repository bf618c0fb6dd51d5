/*
 * Shows news items as thumbnail-only carousel pages in a RecyclerView, one row per item, with no
 * cap and no extra row. Every row uses the layout id from getLayoutRes as its view type, and
 * onCreateViewHolder inflates that id directly, so a subclass can change the layout by overriding
 * that one method. CarouselNewsViewHolder reuses the MessageViewHolder type but keeps its own
 * thumbnail, item and sizing fields, and its bind loads only image items.
 */
package app.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResultCallback;
import news.model.NewsCarouselConfig;
import news.model.NewsItem;
import my.com.tordenor.R;

public class NewsCarouselAdapter extends RecyclerView.Adapter<NewsCarouselAdapter.CarouselNewsViewHolder> {

    /**
     * Read directly for the count and for binding; positions map one-to-one onto its indices.
     */
    public List<NewsItem> items;
    public NewsCarouselConfig settings;
    public int currentPage;
    /**
     * Captured into each holder when it is created; setting it later does not reach existing
     * holders.
     */
    public ResultCallback listener;

    public NewsCarouselAdapter(final NewsCarouselConfig settings) {
        this.items = new ArrayList<NewsItem>();
        this.settings = settings;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CarouselNewsViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // Instantiate the ViewHolder for each list item
        final CarouselNewsViewHolder holder = new CarouselNewsViewHolder(v, this.settings.dominantMeasurement, this.settings.aspectRatio);
        holder.setClickListener(this.listener);
        return holder;
    }

    public int getLayoutRes() {
        return R.layout.layout_message_news_carousel_item;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public final void onBindViewHolder(final CarouselNewsViewHolder holder, final int position) {

        // Retrieve the data from the data-set at this position
        final NewsItem item = this.items.get(position);

        // Replace the contents of the view to reflect the item from the data-set
        holder.bind(item);
    }

    // Return the size of the data-set (invoked by the layout manager)
    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final int getItemViewType(final int position) {
        return this.getLayoutRes();
    }

    // The carousel item has the following layout: thumbnail
    public static class CarouselNewsViewHolder extends MessageNewsAdapter.MessageViewHolder {

        public final AspectRatioImageView thumbnail2;
        /**
         * Hides MessageViewHolder's dominantMode field of the same name; the parent's copy stays 0
         * because the one-argument super constructor never sets it.
         */
        public final int dominantMode;
        public final float aspectRatio2;

        /**
         * Used in place of the inherited item field, which this bind leaves null; the click
         * handler reads this one.
         */
        public NewsItem item2;

        public CarouselNewsViewHolder(final View v, final int dominantMode, final float aspectRatio) {
            // The one-argument super constructor only looks up vViewAllContainer, so the inherited
            // view fields other than that one are null.
            super(v);
            this.thumbnail2 = (AspectRatioImageView) v.findViewById(R.id.vNewsThumbnail);

            this.dominantMode = dominantMode;
            this.aspectRatio2 = aspectRatio;
        }

        @Override
        public final void bind(final NewsItem item) {
            this.item2 = item;

            if (this.thumbnail2 != null) {

                // Thumbnail
                if ((item == null) ||
                    (item.type != NewsItem.ItemType.IMAGE) ||
                    (item.imageUrl == null) || item.imageUrl.trim().isEmpty()) {
                    // Items that are null, not of IMAGE type, or without a non-blank URL get an
                    // empty thumbnail; clearing Glide first cancels any earlier load into this
                    // recycled view.
                    Glide.with(itemView.getContext()).clear(this.thumbnail2);
                    this.thumbnail2.setImageBitmap(null);
                }
                else {
                    // Only dominant measurement modes 0 and 1 are applied
                    if (((this.dominantMode == 0) || (this.dominantMode == 1)) &&
                        (this.aspectRatio2 > 0)) {
                        // Sizing is applied only when an image will load; the margin cast assumes
                        // MarginLayoutParams.
                        this.thumbnail2.setDominantMeasurement(this.dominantMode);
                        this.thumbnail2.setAspectRatio(this.aspectRatio2);

                        final ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) this.thumbnail2.getLayoutParams();
                        marginParams.setMargins(0, 0, 0, 0);
                        this.thumbnail2.setLayoutParams(marginParams);
                    }
                    Glide.with(itemView.getContext())
                        .load(item.imageUrl.trim())
                        .into(this.thumbnail2);

                    this.thumbnail2.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Attached once from onCreateViewHolder; the handler reads item2 at click time, so a
         * recycled holder reports its current item and an unbound one reports nothing.
         */
        public final void setClickListener(final ResultCallback listener) {
            if (this.thumbnail2 != null) {
                if (listener == null) {
                    // A null listener removes any handler, so clicks do nothing.
                    this.thumbnail2.setOnClickListener(null);
                }
                else {
                    final CarouselNewsViewHolder self = this;
                    this.thumbnail2.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                final NewsItem item = self.item2;
                                if (item != null) {
                                    listener.onResult(item);
                                }
                            }
                        }
                    );
                }
            }
        }
    }
}
