/*
 * Binds CampaignRule entries into rows that show a title, a "progress / target" text and a
 * progress bar. Subclasses choose the row layout by returning its resource id from
 * getItemViewType, and onCreateViewHolder inflates that id directly. The owning campaign holder
 * replaces rules and notifies this adapter on each bind.
 */
package reward.campaign.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import campaigns.CampaignRule;

import java.util.ArrayList;
import java.util.Locale;

import my.com.tordenor.R;

public class RuleAdapter extends RecyclerView.Adapter {

    /**
     * Holds CampaignRule elements. A null entry hides the title, the text and the bar of its row.
     */
    public final ArrayList rules = new ArrayList();

    @Override
    public final int getItemCount() {
        return rules.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RuleViewHolder ruleViewHolder = (RuleViewHolder) holder;
        CampaignRule item = (CampaignRule) rules.get(position);

        // The title is trimmed; a blank title clears the text and collapses the view.
        if (item != null && item.title != null && !item.title.trim().isEmpty()) {
            ruleViewHolder.ruleTitle.setText(item.title.trim());
            ruleViewHolder.ruleTitle.setVisibility(View.VISIBLE);
        } else {
            ruleViewHolder.ruleTitle.setText(null);
            ruleViewHolder.ruleTitle.setVisibility(View.GONE);
        }

        if (item == null) {
            ruleViewHolder.progressText.setText(null);
            ruleViewHolder.progressText.setVisibility(View.GONE);
        } else {
            // Progress 3 with target 10 gives "3 / 10"; progress 2.5 gives "2.5 / 10".
            String text = String.format("%s / %s",
                    ruleViewHolder.formatValue(item.progress),
                    ruleViewHolder.formatValue(item.target));
            ruleViewHolder.progressText.setText(text);
            ruleViewHolder.progressText.setVisibility(View.VISIBLE);
        }

        if (item == null) {
            ruleViewHolder.progressBar.setProgress(0);
            ruleViewHolder.progressBar.setMax(0);
            ruleViewHolder.progressBar.setVisibility(View.GONE);
        } else {
            // Max is set before progress because ProgressBar clamps progress to the current max.
            // Both values are truncated to int, so 2.5 shows as 2.
            ruleViewHolder.progressBar.setMax((int) item.target);
            ruleViewHolder.progressBar.setProgress((int) item.progress);
            ruleViewHolder.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new RuleViewHolder(root);
    }

    /**
     * Generic RuleViewHolder
     */
    public static final class RuleViewHolder extends RecyclerView.ViewHolder {

        public final TextView ruleTitle;

        public final TextView progressText;

        public final ProgressBar progressBar;

        public RuleViewHolder(@NonNull View itemView) {
            super(itemView);

            ruleTitle = itemView.findViewById(R.id.vRuleTitle);
            progressText = itemView.findViewById(R.id.vRuleProgressText);
            progressBar = itemView.findViewById(R.id.vRuleProgress);
        }

        /**
         * Whole numbers print without a decimal part, and other values print as Double.toString
         * gives them. A value outside the long range, such as 1e20, fails the equality test and
         * prints as 1.0E20.
         */
        public final String formatValue(double value) {
            long _value = (long) value;

            if (value == _value) {
                return String.format(Locale.US, "%d", _value);
            } else {
                return String.format(Locale.US, "%s", value);
            }
        }
    }
}
