package catalogue;

import java.io.Serializable;
import java.util.Date;

/**
 * A catalogue entry that a member can redeem with points; travels between screens as extra "__ctg".
 */
public class CatalogueItem implements Serializable {
    /**
     * Any field added must be Serializable too, or passing the item as an extra fails.
     */
    public long id;
    public String title;
    public String description;
    public String imageUrl;
    public String thumbnailUrl;
    public String terms;
    public Date startDate;
    public Date endDate;
    public double points;
    public double redemptionCost;
    public double voucherValue;
}
