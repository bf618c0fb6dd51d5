/*
 * Shows a list of rewards, choosing an active or inactive row layout from each reward's status and
 * filling in thumbnail, title, description, expiry date and status text. The view type from
 * getItemLayout is the layout resource id that onCreateViewHolder inflates. Tapping a row starts
 * RewardContentActivity with the reward and a CODE_128 barcode format as extras, using the Context
 * of the listener cast to RewardListFragment. allRewards and statusFilters sit alongside the
 * displayed list, and addStatusFilter adds each status at most once.
 */
package reward.campaign.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentActivity;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.Date;

import my.com.tordenor.R;

import app.reward.ui.RewardListFragment;

import app.qrcode.DateUtils;

import app.analytics2.Analytics;

import rewarddata.Reward;

import com.google.zxing.BarcodeFormat;

public class RewardListAdapter extends RecyclerView.Adapter<RewardListAdapter.RewardViewHolder> {
    public final ArrayList<Reward> allRewards;
    /**
     * The displayed list: count, view type and binding all index into it, so changes need matching
     * notify calls.
     */
    public final ArrayList<Reward> rewards;
    /**
     * onClick casts this to RewardListFragment to obtain a Context.
     */
    public StatusFilter listener;
    public final ArrayList<Reward.RewardStatus> statusFilters;

    public final int getItemCount() {
        return this.rewards.size();
    }

    public final RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int view_type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(view_type, parent, false);
        return new RewardViewHolder(view);
    }

    public final void onBindViewHolder(@NonNull RewardViewHolder vh, int index) {
        Reward item = this.rewards.get(index);
        vh.reward = item;
        // A null entry clears all texts and makes the thumbnail transparent, so a recycled row
        // shows nothing stale.
        if (item == null) {
            if (vh.thumbnail != null) {
                vh.thumbnail.setImageResource(android.R.color.transparent);
            }
            if (vh.title != null) {
                vh.title.setText(null);
            }
            if (vh.description != null) {
                vh.description.setText(null);
            }
            if (vh.expiry != null) {
                vh.expiry.setText(null);
            }
            if (vh.status != null) {
                vh.status.setText(null);
            }
        }
        else {
            Context context = vh.itemView.getContext();
            if (vh.thumbnail != null) {
                vh.thumbnail.setVisibility(View.VISIBLE);
                // Only a null or empty URL skips loading; the URL is passed to Glide as stored.
                if (item.thumbnailUrl != null && !item.thumbnailUrl.isEmpty()) {
                    ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                            .load(item.thumbnailUrl)
                            .centerCrop())
                            .placeholder((Drawable) Analytics.get(":loyalty:reward:rewardThumbnailPlaceholder-drawable", null))).into(vh.thumbnail);
                }
                else {
                    // Cancels any pending Glide load from a recycled row before a default image is
                    // set.
                    Glide.with(context).clear(vh.thumbnail);
                    Drawable drawable = (Drawable) Analytics.get(":loyalty:reward:rewardThumbnailDefault-drawable", null);
                    if (drawable != null) {
                        vh.thumbnail.setImageDrawable(drawable);
                    }
                    else {
                        // With no default drawable configured, the thumbnail is emptied and
                        // removed from the layout.
                        vh.thumbnail.setImageBitmap(null);
                        vh.thumbnail.setVisibility(View.GONE);
                    }
                }
            }

            if (vh.title != null) {
                vh.title.setText(item.title);
            }

            if (vh.description != null) {
                String s = item.description;
                if (s != null) {
                    // Turns the two-character sequence backslash-n into a real line break; a null
                    // description clears the text.
                    s = s.replace("\\n", "\n");
                }

                vh.description.setText((CharSequence)s);
            }

            if (vh.expiry != null) {
                Date expiredAt = item.expiryDate;
                // A null expiry date sets null text, clearing the field.
                String formatted = expiredAt != null ? DateUtils.formatDdMmYyyy(expiredAt) : null;
                vh.expiry.setText((CharSequence)formatted);
            }

            if (vh.status != null) {
                Reward.RewardStatus status = item.status;
                // A status matching none of the four branches leaves txt null, which clears the
                // field.
                String txt = null;
                if (status == Reward.RewardStatus.ACTIVE) {
                    txt = context.getString(R.string.loyalty_reward_status_active);
                }
                else if (status == Reward.RewardStatus.REDEEMED) {
                    txt = context.getString(R.string.loyalty_reward_status_redeemed);
                }
                else if (status == Reward.RewardStatus.EXPIRED) {
                    txt = context.getString(R.string.loyalty_reward_status_expired);
                }
                else if (status == Reward.RewardStatus.VOIDED) {
                    txt = context.getString(R.string.loyalty_reward_status_voided);
                }

                vh.status.setText(txt);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItemLayout(position);
    }

    public int getItemLayout(int position) {
        // Example: an ACTIVE reward uses the active layout; a null entry or any other status uses
        // the inactive one.
        Reward item = this.rewards.get(position);
        if (item != null && item.status == Reward.RewardStatus.ACTIVE) {
            return R.layout.loyalty_reward_active_list_item;
        }
        return R.layout.loyalty_reward_inactive_list_item;
    }

    public final void addStatusFilter(@NonNull Reward.RewardStatus status) {
        // Keeps statusFilters free of duplicates.
        if (this.statusFilters.contains(status)) {
            return;
        }
        else {
            this.statusFilters.add(status);
            return;
        }
    }

    public final class RewardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView title, description, expiry, status;
        public final AspectRatioImageView thumbnail;
        public Reward reward;

        public final void onClick(View view) {
            if (this.reward != null && listener != null) {
                Context context = ((RewardListFragment) listener).getContext();
                // The barcode format passed to the content screen is always CODE_128.
                BarcodeFormat format = BarcodeFormat.CODE_128;
                Intent intent = new Intent(context, RewardContentActivity.class);
                // This putExtra overload compiles only if Reward is Parcelable or Serializable.
                intent.putExtra("__rwd", this.reward);
                intent.putExtra("__brc_fmt", format);
                context.startActivity(intent);
            }
        }

        public RewardViewHolder(@NonNull View view) {
            super(view);
            this.thumbnail = (AspectRatioImageView)view.findViewById(R.id.vRewardThumbnail);
            this.title = (TextView)view.findViewById(R.id.vRewardTitle);
            this.description = (TextView)view.findViewById(R.id.vRewardDescription);
            this.expiry = (TextView)view.findViewById(R.id.vRewardExpiry);
            this.status = (TextView)view.findViewById(R.id.vRewardStatus);

            // The whole row takes clicks; rows with a null reward do nothing.
            view.setOnClickListener(this);
        }
    }

    public RewardListAdapter() {
        this.allRewards = new ArrayList<Reward>();
        this.rewards = new ArrayList<Reward>();
        this.statusFilters = new ArrayList<Reward.RewardStatus>();
    }

    /**
     * Has no methods; it serves only as the declared type of listener.
     */
    public interface StatusFilter {
    }

}
