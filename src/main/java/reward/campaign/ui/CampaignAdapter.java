/*
 * Binds Campaign objects into cards whose layout comes from CampaignConfig. getItemViewType
 * returns a layout resource id, onCreateViewHolder inflates it, and the CampaignViewHolder
 * constructor uses the same id to choose the rule adapter for the nested rules list. Each bind
 * first restores the layout's own visibility through showLayoutViews. It then fills or hides the
 * thumbnail, expiry, rules, title and description from the campaign, so a recycled holder does not
 * keep an earlier campaign's hidden views. config.maxItems can cap how many items appear.
 */
package reward.campaign.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Analytics;
import app.qrcode.DateUtils;

import catalogue.Campaign;
import app.reward.data.CampaignConfig;
import app.reward.data.CampaignDisplayType;
import campaigns.CampaignRule;

import com.google.android.material.card.MaterialCardView;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

import my.com.tordenor.R;

public final class CampaignAdapter extends RecyclerView.Adapter {

    /**
     * Holds Campaign elements. onBindViewHolder casts each one, so any other element type fails
     * with ClassCastException.
     */
    public final ArrayList items = new ArrayList();

    /**
     * Read when each holder is created, and read again at click time through getActionListener.
     */
    public CampaignActionListener listener;

    /**
     * Supplies the display type, custom layout id, item cap, thumbnail aspect ratio and the
     * description switch.
     */
    public CampaignConfig config;

    public CampaignAdapter(CampaignConfig config) {
        this.config = config;
    }

    @Override
    public final int getItemViewType(int position) {

        // The view type is the layout resource id itself, and it ignores position, so every row
        // shares one layout.
        if (config.displayType.equals(CampaignDisplayType.DEFAULT_1)) {
            return R.layout.loyalty_reward_campaign_item_type_1;
        } else if (config.displayType.equals(CampaignDisplayType.DEFAULT_2)) {
            return R.layout.loyalty_reward_campaign_item_type_2;
        } else if (config.displayType.equals(CampaignDisplayType.CUSTOM)) {
            int customLayoutRes = config.customLayoutResId;

            // CUSTOM needs a non-zero customLayoutResId. Zero means unset and throws as soon as a
            // row's type is requested.
            if (customLayoutRes == 0) {
                throw new IllegalArgumentException("customLayoutResId should be initialized with valid LayoutRes" +
                        " when CampaignLayoutType.CUSTOM is selected");
            }

            return customLayoutRes;
        } else {
            // Any other display type falls back to the type 1 layout.
            return R.layout.loyalty_reward_campaign_item_type_1;
        }
    }

    @Override
    public final int getItemCount() {
        // A positive maxItems caps the count. With maxItems 3, five items show 3 and two items
        // show 2. Zero or a negative value shows all items.
        if (this.config.maxItems > 0) {
            // limit the number of items
            if (items.size() >= this.config.maxItems) {
                return this.config.maxItems;
            } else {
                return items.size();
            }
        } else {
            return items.size();
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CampaignViewHolder campaignViewHolder = (CampaignViewHolder) holder;
        Campaign item = (Campaign) items.get(position);
        campaignViewHolder.campaign = item;

        // Views that the layout shows are made visible again first, so a recycled holder binds
        // them like a new one after an earlier campaign hid them.
        campaignViewHolder.showLayoutViews();

        // Each section runs only when its view exists and is visible after showLayoutViews, which
        // means the layout itself shows it. Views that the layout hides or omits are left alone.
        if (campaignViewHolder.thumbnail != null && campaignViewHolder.thumbnail.getVisibility() == View.VISIBLE) {
            // A blank URL counts as missing, and a URL is trimmed before it is loaded.
            if (item != null && item.thumbnailUrl != null && !item.thumbnailUrl.trim().isEmpty()) {
                String imageUrl = item.thumbnailUrl.trim();

                com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide
                        .with(campaignViewHolder.itemView.getContext())
                        .load(imageUrl)
                        .centerCrop();

                // apply the configured thumbnail placeholder
                Drawable placeholder = Analytics.get(":loyalty:reward:campaignThumbnailPlaceholder-drawable", null);

                request.placeholder(placeholder).into(campaignViewHolder.thumbnail);

                // The aspect ratio comes from config and is the same for every thumbnail.
                campaignViewHolder.thumbnail.setAspectRatio(config.thumbnailAspectRatio);
                campaignViewHolder.thumbnail.setVisibility(View.VISIBLE);
            } else {
                // Clearing this view's Glide request keeps an earlier campaign's image load from
                // landing on the recycled holder.
                com.bumptech.glide.Glide.with(campaignViewHolder.itemView.getContext()).clear(campaignViewHolder.thumbnail);
                Drawable drawable = Analytics.get(":loyalty:reward:campaignThumbnailDefault-drawable", null);

                // A configured default drawable replaces the image. Without one, the thumbnail is
                // emptied and collapsed.
                if (drawable != null) {
                    campaignViewHolder.thumbnail.setImageDrawable(drawable);
                } else {
                    campaignViewHolder.thumbnail.setImageResource(0);
                    // Once hidden, this view is shown again by showLayoutViews when the recycled
                    // holder is bound again.
                    campaignViewHolder.thumbnail.setVisibility(View.GONE);
                }
            }
        }

        if (campaignViewHolder.expiry != null && campaignViewHolder.expiry.getVisibility() == View.VISIBLE) {
            if (item != null && item.expiryDate != null) {
                // The date is formatted by DateUtils.formatDdMmYyyy and placed into the expiry
                // placeholder string.
                String expiry = campaignViewHolder.itemView.getContext().getString(R.string.loyalty_reward_tab_campaign_expiry_placeholder, DateUtils.formatDdMmYyyy(item.expiryDate));
                campaignViewHolder.expiry.setText(expiry);
                campaignViewHolder.expiry.setVisibility(View.VISIBLE);
            } else {
                // The same applies here: a hidden expiry is shown again on the holder's next
                // bind.
                campaignViewHolder.expiry.setVisibility(View.GONE);
            }
        }

        if (campaignViewHolder.rulesList != null && campaignViewHolder.rulesList.getVisibility() == View.VISIBLE) {
            // Layout is unsuppressed while the nested adapter is refilled and notified. It is
            // suppressed again at the end, so the rules list does no layout passes until the next
            // bind.
            campaignViewHolder.rulesList.suppressLayout(false);

            // A campaign with null rules is treated as having no rules.
            if (item != null && item.rules != null && item.rules.size() != 0) {
                // Rules are copied into the holder's own rule adapter, replacing those of the
                // campaign previously bound to it.
                RuleAdapter rulesAdapter = campaignViewHolder.rulesAdapter;
                List<CampaignRule> rules = item.rules;
                rulesAdapter.rules.clear();
                if (rules != null) {
                    rulesAdapter.rules.addAll(rules);
                }
                rulesAdapter.notifyDataSetChanged();
                campaignViewHolder.rulesList.setVisibility(View.VISIBLE);
            } else {
                // With no rules, the nested adapter is emptied and the list is collapsed.
                RuleAdapter rulesAdapter = campaignViewHolder.rulesAdapter;
                rulesAdapter.rules.clear();
                rulesAdapter.notifyDataSetChanged();
                campaignViewHolder.rulesList.setVisibility(View.GONE);
            }
            campaignViewHolder.rulesList.suppressLayout(true);
        }

        if (campaignViewHolder.title != null && campaignViewHolder.title.getVisibility() == View.VISIBLE) {
            // The title is trimmed. A blank title clears the text and collapses the view.
            if (item != null && item.title != null && !item.title.trim().isEmpty()) {
                campaignViewHolder.title.setText(item.title.trim());
                campaignViewHolder.title.setVisibility(View.VISIBLE);
            } else {
                campaignViewHolder.title.setText(null);
                campaignViewHolder.title.setVisibility(View.GONE);
            }
        }

        // The description and the divider are shown or hidden together, and only when the layout
        // has both.
        if (campaignViewHolder.description != null && campaignViewHolder.description.getVisibility() == View.VISIBLE && campaignViewHolder.divider != null) {
            // With config.showDescription off, the description stays hidden even when the campaign
            // has one.
            if (item != null && item.description != null && !item.description.trim().isEmpty() && this.config.showDescription) {
                // Each stored backslash followed by n becomes a real line break; for example, text
                // containing two such pairs shows on three lines.
                campaignViewHolder.description.setText(item.description.trim().replace("\\n", "\n"));

                campaignViewHolder.description.setVisibility(View.VISIBLE);
                campaignViewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                campaignViewHolder.description.setText(null);

                campaignViewHolder.description.setVisibility(View.GONE);
                campaignViewHolder.divider.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType and is inflated directly.
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        CampaignViewHolder holder = new CampaignViewHolder(root, viewType);
        // The listener is sampled here. Holders made while it is null get no click handler, even
        // after a listener is set, until new holders are created.
        CampaignActionListener listener = this.listener;

        if (holder.cardView != null) {
            if (listener == null) {
                holder.cardView.setOnClickListener(null);
            } else {
                holder.cardView.setOnClickListener(new CampaignItemClickListener(holder));
            }
        }
        return holder;
    }

    /**
     * Declares no methods. CampaignItemClickListener only requires that one is set.
     */
    public interface CampaignActionListener {
    }

    /**
     * View holder for a campaign item
     */
    public final class CampaignViewHolder extends RecyclerView.ViewHolder {

        public MaterialCardView cardView;

        public AspectRatioImageView thumbnail;

        public TextView title;

        public TextView expiry;

        public View divider;

        public TextView description;

        public RecyclerView rulesList;

        /**
         * The campaign last bound to this holder. CampaignItemClickListener reads it on click.
         */
        public Campaign campaign;

        /**
         * Chosen in the constructor from the view type. It stays null when the layout has no rules
         * list.
         */
        public RuleAdapter rulesAdapter;

        // Which views the layout shows when the holder is made.
        private final boolean showsThumbnail;

        private final boolean showsTitle;

        private final boolean showsExpiry;

        private final boolean showsDescription;

        private final boolean showsRules;

        /**
         * The show flags record each view's visibility as inflated, before any bind changes it.
         * showLayoutViews later restores exactly that state.
         */
        public CampaignViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);

            cardView = itemView.findViewById(R.id.vCampaignCardView);
            thumbnail = itemView.findViewById(R.id.vCampaignThumbnail);
            title = itemView.findViewById(R.id.vCampaignTitle);
            rulesList = itemView.findViewById(R.id.vCampaignRules);
            expiry = itemView.findViewById(R.id.vCampaignExpiry);
            divider = itemView.findViewById(R.id.vCampaignDescriptionDivider);
            description = itemView.findViewById(R.id.vCampaignDescription);

            showsThumbnail = thumbnail != null && thumbnail.getVisibility() == View.VISIBLE;
            showsTitle = title != null && title.getVisibility() == View.VISIBLE;
            showsExpiry = expiry != null && expiry.getVisibility() == View.VISIBLE;
            // The description also needs the divider, matching the guard in onBindViewHolder.
            showsDescription = description != null && description.getVisibility() == View.VISIBLE && divider != null;
            showsRules = rulesList != null && rulesList.getVisibility() == View.VISIBLE;

            if (rulesList != null) {
                rulesList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));

                // Type 1 and type 2 layouts get their matching rule adapters; a custom layout gets
                // DefaultRuleAdapter.
                if (viewType == R.layout.loyalty_reward_campaign_item_type_1) {
                    rulesAdapter = new RuleAdapterType1();
                } else if (viewType == R.layout.loyalty_reward_campaign_item_type_2) {
                    rulesAdapter = new RuleAdapterType2();
                } else {
                    rulesAdapter = new DefaultRuleAdapter();
                }

                rulesList.setAdapter(rulesAdapter);
            }
        }

        /**
         * Makes visible again each view that the layout shows.
         */
        public void showLayoutViews() {
            // Only views that were visible at inflation are restored. Views the layout hides stay
            // hidden, so the bind guards skip them.
            if (showsThumbnail) {
                thumbnail.setVisibility(View.VISIBLE);
            }
            if (showsTitle) {
                title.setVisibility(View.VISIBLE);
            }
            if (showsExpiry) {
                expiry.setVisibility(View.VISIBLE);
            }
            if (showsDescription) {
                description.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            if (showsRules) {
                rulesList.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The action listener currently set on the enclosing adapter
         */
        public CampaignActionListener getActionListener() {
            // Reads the enclosing adapter's field at call time, so it reflects a listener set
            // after this holder was created.
            return listener;
        }
    }
}
