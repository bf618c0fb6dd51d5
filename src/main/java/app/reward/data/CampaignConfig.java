/*
 * Parcelable settings for a campaign listing: six final display fields set by the constructor,
 * plus a custom layout resource and a maximum item count set afterwards. Booleans travel as 1 or
 * 0, and enums travel as ordinals that are read back by indexing values(). Because of this,
 * writeToParcel and the Parcel constructor must keep exactly the same field order.
 */
package app.reward.data;

import android.os.Parcel;
import android.os.Parcelable;

import catalogue.Campaign;

/**
 * Which campaigns a listing asks for and how their cards look.
 */
public class CampaignConfig implements Parcelable {
    public final float thumbnailAspectRatio;
    public final boolean showDescription;
    public final CampaignDisplayType displayType;
    public final CampaignStatusFilter campaignStatusFilter;
    public final Campaign.CampaignStampType campaignStampType;
    public final CampaignStatus campaignStatus;
    public int customLayoutResId;
    public int maxItems;

    public CampaignConfig(float thumbnailAspectRatio, boolean showDescription, CampaignDisplayType displayType,
        CampaignStatusFilter campaignStatusFilter, Campaign.CampaignStampType campaignStampType,
        CampaignStatus campaignStatus) {
        this.thumbnailAspectRatio = thumbnailAspectRatio;
        this.showDescription = showDescription;
        this.displayType = displayType;
        this.campaignStatusFilter = campaignStatusFilter;
        this.campaignStampType = campaignStampType;
        this.campaignStatus = campaignStatus;
    }

    protected CampaignConfig(Parcel in) {
        // Values are read in the order writeToParcel wrote them. An ordinal past an enum's end
        // throws ArrayIndexOutOfBoundsException; for example, 3 fails for CampaignDisplayType,
        // whose constants are 0 to 2. Reordering an enum's constants changes what an ordinal
        // means.
        this(in.readFloat(), in.readInt() != 0, CampaignDisplayType.values()[in.readInt()],
            CampaignStatusFilter.values()[in.readInt()], Campaign.CampaignStampType.values()[in.readInt()],
            CampaignStatus.values()[in.readInt()]);
        // These two fields are not constructor arguments, so they are read after this(...). When
        // never set, they are 0.
        customLayoutResId = in.readInt();
        maxItems = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(thumbnailAspectRatio);
        dest.writeInt(showDescription ? 1 : 0);
        // Every enum field must be non-null when the object is parcelled, since ordinal() is
        // called on it.
        dest.writeInt(displayType.ordinal());
        dest.writeInt(campaignStatusFilter.ordinal());
        dest.writeInt(campaignStampType.ordinal());
        dest.writeInt(campaignStatus.ordinal());
        dest.writeInt(customLayoutResId);
        dest.writeInt(maxItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CampaignConfig> CREATOR = new Creator<CampaignConfig>() {
        @Override
        public CampaignConfig createFromParcel(Parcel in) {
            return new CampaignConfig(in);
        }

        @Override
        public CampaignConfig[] newArray(int size) {
            return new CampaignConfig[size];
        }
    };
}
