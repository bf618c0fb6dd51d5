/*
 * Feeds a RecyclerView with catalogue items plus one extra trailing "view all" cell, added only
 * when the config asks for it and at least one item exists. The item count, the view type and the
 * bind step all test the same condition (showViewAll and a position equal to items.size()), so the
 * extra cell always follows the last item. The view type is the layout resource id that
 * onCreateViewHolder inflates. Binding shows or hides the thumbnail, title, cost and description
 * from the config and the item's fields. Each holder sends a tap either to an analytics event
 * (view-all cell) or to clickListener with its bound item.
 */
package reward.campaign.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.HashMap;

import my.com.tordenor.R;

import app.analytics2.Analytics;

import app.reward.ui.RewardCatalogueFragment;

import app.listener.ItemClickListener;
import listener.CatalogueItemListener;

import rewarddata.CatalogueConfig;
import model.CatalogueFilter;
import catalogue.CatalogueItem;

public class RewardCatalogueAdapter extends RecyclerView.Adapter<RewardCatalogueAdapter.CatalogueViewHolder> {
    /**
     * Callers fill this list directly; RecyclerView only redraws after the matching notify call.
     */
    public final ArrayList<CatalogueItem> items;
    /**
     * Read on every count, type and bind call; getItemCount dereferences it only when items is
     * non-empty, so an empty adapter tolerates a null config.
     */
    public CatalogueConfig config;

    public RewardCatalogueAdapter(CatalogueConfig config) {
        this.items = new ArrayList<>();
        this.config = config;
    }

    @Override
    public final int getItemCount() {
        // Example: 4 items with showViewAll give 5 rows, positions 0 to 3 for items and 4 for view
        // all; an empty list gives 0 rows, so a lone view-all cell never appears.
        if (this.items.size() > 0 && this.config.showViewAll) {
            return this.items.size() + 1;
        }
        else {
            return this.items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the extra trailing row has a position equal to items.size().
        boolean view_all = this.config.showViewAll && this.items.size() == position;

        if (view_all) {
            return R.layout.loyalty_reward_catalogue_view_all_item;
        }
        return R.layout.loyalty_reward_catalogue_list_item;
    }

    @NonNull
    @Override
    public final CatalogueViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int view_type) {
        // view_type is already a layout id; attachToRoot is false because RecyclerView attaches
        // the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(view_type, parent, false);
        return view_type == R.layout.loyalty_reward_catalogue_view_all_item ?
                new RewardCatalogueAdapter.CatalogueViewHolder(view, true) :
                new RewardCatalogueAdapter.CatalogueViewHolder(view, false);
    }

    @Override
    public final void onBindViewHolder(@NonNull CatalogueViewHolder vh, int index) {
        // The view-all row has no backing item, and indexing items here would go one past the end.
        boolean view_all = this.config.showViewAll && this.items.size() == index;
        if (view_all) {
            return;
        }

        // The list may hold null entries; each use of item below checks for null first.
        CatalogueItem item = this.items.get(index);
        vh.item = item;
        // Both row layouts share this holder, so a view missing from a layout comes back null and
        // is skipped.
        if (vh.thumbnail != null) {
            Context context = vh.itemView.getContext();
            Drawable drawable;
            // Whitespace-only URLs count as missing and fall through to the default drawable.
            if (item != null && item.thumbnailUrl != null && !item.thumbnailUrl.trim().isEmpty()) {
                ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                        .load(item.thumbnailUrl.trim())
                        .centerCrop())
                        .placeholder((Drawable) Analytics.get(":loyalty:reward:catalogueThumbnailPlaceholder-drawable", null)))
                        .into(vh.thumbnail);
                vh.thumbnail.setVisibility(View.VISIBLE);
            }
            else if ((drawable = (Drawable) Analytics.get(":loyalty:reward:catalogueThumbnailDefault-drawable", null)) != null) {
                // Clearing cancels any Glide load still pending from a recycled row, so it cannot
                // overwrite the default image later.
                Glide.with(context).clear(vh.thumbnail);
                vh.thumbnail.setImageDrawable(drawable);
            }
            else {
                Glide.with(context).clear(vh.thumbnail);
                // Resource 0 empties the image before the view is hidden.
                vh.thumbnail.setImageResource(0);
                vh.thumbnail.setVisibility(View.GONE);
            }
        }
        if (vh.detailsContainer != null) {
            // In grid mode the details area is hidden when neither title nor description is
            // enabled; in other modes it always shows.
            if (this.config.layoutMode.equals(CatalogueConfig.LayoutMode.GRID)) {
                if (this.config.showTitle || this.config.showDescription) {
                    vh.detailsContainer.setVisibility(View.VISIBLE);
                }
                else {
                    vh.detailsContainer.setVisibility(View.GONE);
                    // a grid cell without title and description skips the remaining views
                    return;
                }
            }
            else {
                vh.detailsContainer.setVisibility(View.VISIBLE);
            }
        }
        if (vh.title != null) {
            if (item != null && item.title != null && !item.title.trim().isEmpty() && this.config.showTitle) {
                vh.title.setText(item.title.trim());
                vh.title.setVisibility(View.VISIBLE);
            }
            else {
                vh.title.setText(null);
                vh.title.setVisibility(View.GONE);
            }
        }
        if (vh.requiredPoint != null) {
            // The cost appears only for the POINT indicator style with showRedemptionCost on;
            // otherwise the text is cleared so a recycled row shows nothing stale.
            if (item != null && this.config.indicatorStyle == CatalogueConfig.IndicatorStyle.POINT && this.config.showRedemptionCost) {
                vh.requiredPoint.setVisibility(View.VISIBLE);

                // A zero cost shows the free-to-redeem string instead of a number.
                if(item.redemptionCost == 0) {
                    vh.requiredPoint.setText(vh.itemView.getContext()
                            .getString(R.string.loyalty_reward_catalogue_redemptionCost_freeToRedeem));
                }
                else {
                    // A cost with no fractional part prints without decimals, so 150.0 becomes
                    // "150", while 12.5 stays "12.5", before being inserted into the placeholder
                    // string.
                    String pointsStr = (item.redemptionCost % 1) == 0 ? String.valueOf((int)item.redemptionCost) : String.valueOf(item.redemptionCost);
                    pointsStr = vh.itemView.getContext()
                            .getString(R.string.loyalty_reward_catalogue_redemptionCost_placeholder, pointsStr);
                    vh.requiredPoint.setText(pointsStr);
                }
            }
            else {
                vh.requiredPoint.setText(null);
                vh.requiredPoint.setVisibility(View.GONE);
            }
        }
        // The divider follows the description: both show or both hide.
        if (item != null && item.description != null && !item.description.trim().isEmpty() && this.config.showDescription) {
            if (vh.description != null) {
                // Turns the two-character sequence backslash-n into a real line break.
                String desc = item.description.trim().replace("\\n", "\n");
                vh.description.setText(desc);
                vh.description.setVisibility(View.VISIBLE);
            }
            if (vh.descriptionDivider != null) {
                vh.descriptionDivider.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (vh.description != null) {
                vh.description.setText(null);
                vh.description.setVisibility(View.GONE);
            }
            if (vh.descriptionDivider != null) {
                vh.descriptionDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both listeners are set by callers and read on each click by the inner holder class.
     */
    public ItemClickListener clickListener;
    public CatalogueItemListener viewAllListener;

    public final class CatalogueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CatalogueItem item;
        public boolean viewAll;
        public AspectRatioImageView thumbnail;
        public LinearLayout detailsContainer;
        public TextView title, description, requiredPoint;
        public View descriptionDivider;

        /**
         * view_all is fixed at creation; view-all and item rows come from different view types, so
         * a holder never switches kinds.
         */
        public CatalogueViewHolder(@NonNull View view, boolean view_all) {
            super(view);
            this.thumbnail = (AspectRatioImageView)view.findViewById(R.id.vCatalogueThumbnail);
            this.detailsContainer = (LinearLayout)view.findViewById(R.id.vDetailsContainer);
            this.title = (TextView)view.findViewById(R.id.vCatalogueTitle);
            // Looked up but not kept on the holder.
            @SuppressWarnings("unused")
            Button readMore = (Button)view.findViewById(R.id.vCatalogueReadMore);
            this.descriptionDivider = view.findViewById(R.id.vCatalogueDescriptionDivider);
            this.description = (TextView)view.findViewById(R.id.vCatalogueDescription);
            this.requiredPoint = (TextView)view.findViewById(R.id.vCatalogueRequiredPoint);
            this.viewAll = view_all;

            // The whole row takes clicks; onClick decides which action applies.
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (this.viewAll && viewAllListener != null) {
                // onClick casts the listener to RewardCatalogueFragment.ViewAllCallback to reach
                // its fragment and read the configuration filter.
                RewardCatalogueFragment fragment = ((RewardCatalogueFragment.ViewAllCallback) viewAllListener).fragment;
                HashMap attributes = new HashMap();
                CatalogueFilter tagFilter = fragment.configuration.filter;
                // A null filter records null for both the tag and display-name attributes.
                attributes.put("loyalty:reward:catalogueAttribute:catalogueTag", tagFilter == null ? null : tagFilter.tag);
                CatalogueFilter nameFilter = fragment.configuration.filter;
                attributes.put("loyalty:reward:catalogueAttribute:catalogueTagDisplayName", nameFilter != null ? nameFilter.displayName : null);
                Analytics.dispatch("loyalty:reward:catalogueListing:viewAllItem-clicked", attributes);
            }
            else if (this.item != null && clickListener != null) {
                clickListener.onItemClick(this.item);
            }
        }
    }
}
