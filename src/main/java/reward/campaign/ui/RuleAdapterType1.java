/*
 * Rule adapter for type 1 campaign cards; its rows use the type 1 rule layout.
 */
package reward.campaign.ui;

import my.com.tordenor.R;

public final class RuleAdapterType1 extends RuleAdapter {

    @Override
    public int getItemViewType(int position) {
        return R.layout.loyalty_reward_campaign_rule_item_type_1;
    }
}
