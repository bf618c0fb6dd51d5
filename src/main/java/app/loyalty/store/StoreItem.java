/*
 * Carries one store's fields, its tag badges and a set of extra string fields between the
 * repository and Android components. It is built positionally from remote items or local rows and
 * can travel through a Parcel, where writeToParcel and the Parcel constructor must keep the same
 * field order and types. formatAddress builds a one-line address and, as a side effect, rewrites
 * the address, region and country fields it reads.
 */
package app.loyalty.store;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StoreItem implements Parcelable {

    // Joins the address lines, region and country into one line, normalising each part in place.
    public final String formatAddress() {
        // Part one supplies the leading text and part two the tail. A second call gives the same
        // text, since trim drops the added trailing space before adding it back.
        return formatAddressPart1() + formatAddressPart2();
    }

    private String formatAddressPart1() {
        StringBuilder builder = new StringBuilder();
        // Null becomes empty, an empty line adds nothing, and any other line is trimmed and
        // followed by one space; a line of only spaces turns into a single space.
        if (this.addressLine1 == null) {
            addressLine1 = "";
        } else if (!addressLine1.isEmpty()) {
            addressLine1 = addressLine1.trim() + " ";
        }
        if (this.addressLine2 == null) {
            addressLine2 = "";
        } else if (!addressLine2.isEmpty()) {
            addressLine2 = addressLine2.trim() + " ";
        }
        if (this.addressLine3 == null) {
            addressLine3 = "";
        } else if (!addressLine3.isEmpty()) {
            addressLine3 = addressLine3.trim() + " ";
        }
        if (this.addressLine4 == null) {
            addressLine4 = "";
        } else if (!addressLine4.isEmpty()) {
            addressLine4 = addressLine4.trim() + " ";
        }
        // Example: lines "  12 Main St ", null, "" and "Unit 5" give "12 Main St Unit 5 ", the
        // trailing space separating it from the region.
        builder.append(addressLine1);
        builder.append(addressLine2);
        builder.append(addressLine3);
        builder.append(addressLine4);
        return builder.toString();
    }

    private String formatAddressPart2() {
        StringBuilder builder = new StringBuilder();
        // Region follows the address rule but country gets no trailing space: region "CA" and
        // country " US " add "CA US". With an empty country the result ends in a space.
        if (this.region == null) {
            region = "";
        } else if (!region.isEmpty()) {
            region = region.trim() + " ";
        }
        if (this.country == null) {
            country = "";
        } else if (!country.isEmpty()) {
            country = country.trim();
        }
        builder.append(this.region);
        builder.append(this.country);
        return builder.toString();
    }


    public long id;
    public String title;
    public String subtitle;
    public String description;
    public String imageUrl;
    public double latitude;
    public double longitude;
    public String street;
    public String city;
    /**
     * These four plus region and country are rewritten by formatAddress, so after a call a null
     * reads as empty and a non-empty line ends with a space.
     */
    public String addressLine1;
    public String addressLine2;
    public String addressLine3;
    public String addressLine4;
    public String postalCode;
    public String region;
    public String country;
    public String phone;
    public String email;
    public String website;
    public String openingHours;
    public String priceLabel;
    public String currency;
    public String discountLabel;
    public String expiryLabel;
    public boolean featured;
    /**
     * Can be null when built directly; a StoreItem read from a Parcel always has a non-null list.
     */
    public List<Badge> tags;

    public String termsUrl;
    public String brandName;
    public String brandLogoUrl;
    public String startDate;
    public String endDate;
    public String reference;
    public String code;
    public String barcode;
    public String category;
    public String rank;

    /**
     * Each argument is assigned to the field of the same name; callers fill them positionally, so
     * argument order is the contract.
     */
    public StoreItem(long id, String title, String subtitle,
                    String description, String imageUrl, double latitude,
                    double longitude, String street, String city,
                    String addressLine1, String addressLine2, String addressLine3, String addressLine4,
                    String postalCode, String region, String country,  String phone, String email,
                    String website, String openingHours, String priceLabel,  String currency,
                    String discountLabel, String expiryLabel, boolean featured,
                    List<Badge> tags, String termsUrl, String brandName, String brandLogoUrl,
                    String startDate, String endDate, String reference, String code,
                    String barcode, String category, String rank) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.imageUrl = imageUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.street = street;
        this.city = city;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.addressLine3 = addressLine3;
        this.addressLine4 = addressLine4;
        this.postalCode = postalCode;
        this.region = region;
        this.country = country;
        this.phone = phone;
        this.email = email;
        this.website = website;
        this.openingHours = openingHours;
        this.priceLabel = priceLabel;
        this.currency = currency;
        this.discountLabel = discountLabel;
        this.expiryLabel = expiryLabel;
        this.featured = featured;
        this.tags = tags;

        this.termsUrl = termsUrl;
        this.brandName = brandName;
        this.brandLogoUrl = brandLogoUrl;
        this.startDate = startDate;
        this.endDate = endDate;
        this.reference = reference;
        this.code = code;
        this.barcode = barcode;
        this.category = category;
        this.rank = rank;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor; adding or moving a
        // field needs the same change in both.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.description);
        dest.writeString(this.imageUrl);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.street);
        dest.writeString(this.city);
        dest.writeString(this.addressLine1);
        dest.writeString(this.addressLine2);
        dest.writeString(this.addressLine3);
        dest.writeString(this.addressLine4);
        dest.writeString(this.postalCode);
        dest.writeString(this.region);
        dest.writeString(this.country);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeString(this.website);
        dest.writeString(this.openingHours);
        dest.writeString(this.priceLabel);
        dest.writeString(this.currency);
        dest.writeString(this.discountLabel);
        dest.writeString(this.expiryLabel);
        // Written as one byte, 1 or 0; any non-zero byte reads back as true.
        dest.writeByte(this.featured ? (byte) 1 : (byte) 0);
        // writeList relies on Badge being Parcelable to write each badge.
        dest.writeList(this.tags);
        dest.writeString(this.termsUrl);
        dest.writeString(this.brandName);
        dest.writeString(this.brandLogoUrl);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.reference);
        dest.writeString(this.code);
        dest.writeString(this.barcode);
        dest.writeString(this.category);
        dest.writeString(this.rank);
    }

    public StoreItem(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.street = in.readString();
        this.city = in.readString();
        this.addressLine1 = in.readString();
        this.addressLine2 = in.readString();
        this.addressLine3 = in.readString();
        this.addressLine4 = in.readString();
        this.postalCode = in.readString();
        this.region = in.readString();
        this.country = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.website = in.readString();
        this.openingHours = in.readString();
        this.priceLabel = in.readString();
        this.currency = in.readString();
        this.discountLabel = in.readString();
        this.expiryLabel = in.readString();
        this.featured = in.readByte() != 0;
        // A fresh list is filled by readList with Badge's class loader so the badges can be
        // rebuilt, and the field is non-null afterwards.
        this.tags = new ArrayList<Badge>();
        in.readList(this.tags, Badge.class.getClassLoader());
        this.termsUrl = in.readString();
        this.brandName = in.readString();
        this.brandLogoUrl = in.readString();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.reference = in.readString();
        this.code = in.readString();
        this.barcode = in.readString();
        this.category = in.readString();
        this.rank = in.readString();
    }

    /**
     * Required by Parcelable; newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<StoreItem> CREATOR = new Parcelable.Creator<StoreItem>() {
        @Override
        public StoreItem createFromParcel(Parcel source) {
            return new StoreItem(source);
        }

        @Override
        public StoreItem[] newArray(int size) {
            return new StoreItem[size];
        }
    };
}
