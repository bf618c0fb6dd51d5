package campaigns;

/**
 * One rule of a campaign: how far the member has come towards its target.
 */
public class CampaignRule {
    /**
     * Progress counts towards target in the same unit, for example 3 of 10.
     */
    public String title;
    public double progress;
    public double target;
}
