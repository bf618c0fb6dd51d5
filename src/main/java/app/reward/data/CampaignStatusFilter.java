package app.reward.data;

/** Which of the member's campaigns a listing asks for. */
public enum CampaignStatusFilter {
    /**
     * Ordinals travel in CampaignConfig's parcel; add constants only at the end.
     */
    JOINED,
    ALL
}
