package rewarddata;

import java.io.Serializable;
import java.util.Date;

/**
 * A member's own voucher, as the rewards API returns it; travels between screens as extra "__rwd".
 */
public class Reward implements Serializable {
    public String title;
    public String description;
    public String imageUrl;
    public String thumbnailUrl;
    public String barcode;
    public String terms;
    public RewardStatus status;
    public Date expiryDate;

    /**
     * Java serialization stores enum constants by name, so renaming one breaks reading a Reward
     * written under the old name.
     */
    public enum RewardStatus {
        ACTIVE,
        REDEEMED,
        EXPIRED,
        VOIDED
    }
}
