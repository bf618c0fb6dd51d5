package app.reward.data;

/** Progress state of a campaign. */
public enum CampaignStatus {
    /**
     * Ordinals travel in CampaignConfig's parcel; add constants only at the end.
     */
    PROCESSING,
    COMPLETED
}
