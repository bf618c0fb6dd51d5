/*
 * Rule adapter for custom campaign layouts. Every row inflates the type 1 rule layout.
 */
package reward.campaign.ui;

import my.com.tordenor.R;

public final class DefaultRuleAdapter extends RuleAdapter {

    @Override
    public int getItemViewType(int position) {
        return R.layout.loyalty_reward_campaign_rule_item_type_1;
    }
}
