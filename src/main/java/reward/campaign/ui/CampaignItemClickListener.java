package reward.campaign.ui;

import android.view.View;

import java.util.Objects;


/**
 * Card click handler; it only runs when the adapter had a listener when the holder was created.
 */
public final class CampaignItemClickListener implements View.OnClickListener {

    public final CampaignAdapter.CampaignViewHolder holder;

    public CampaignItemClickListener(CampaignAdapter.CampaignViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        if (holder.campaign != null) {
            // Requires the adapter listener to be a CampaignAdapter.CampaignActionListener; any other type
            // fails the cast.
            Objects.requireNonNull((CampaignAdapter.CampaignActionListener) holder.getActionListener());
        }
    }
}
