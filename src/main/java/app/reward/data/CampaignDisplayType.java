package app.reward.data;

/** Card layout of a campaign listing. */
public enum CampaignDisplayType {
    /**
     * Ordinals travel in CampaignConfig's parcel; add constants only at the end.
     */
    DEFAULT_1,
    DEFAULT_2,
    CUSTOM
}
