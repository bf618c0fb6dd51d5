package catalogue;

import java.util.Date;
import java.util.List;

import campaigns.CampaignRule;

/**
 * A stamp or progress campaign with the member's progress on each of its rules.
 */
public class Campaign {
    public String title;
    public String description;
    public String thumbnailUrl;
    public Date expiryDate;
    /**
     * One entry per rule, each with the member's own progress.
     */
    public List<CampaignRule> rules;

    public enum CampaignStampType {
        STAMPS,
        POINTS
    }
}
