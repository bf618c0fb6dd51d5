/*
 * Holds one payment request's gateway, merchant, customer and routing fields plus free-form
 * extras, and moves them through an Android Parcel. writeToParcel and the Parcel constructor must
 * write and read the fields in exactly the same order, or every later field shifts.
 */
package payment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public final class PaymentRequest implements Parcelable {
    public final PaymentGateway gateway;
    public final String merchantCode;
    public final String currency;
    public final String referenceNo;
    public final String description;
    public final String returnUrl;
    public final String callbackUrl;
    public final String customerName;
    public final String customerEmail;
    public final String customerPhone;
    public final String signature;
    public final String language;
    public final String bankCode;
    public final String channel;
    public final HashMap<String, String> extras;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The gateway is stored as its ordinal, with -1 for null, so reordering or inserting
        // PaymentGateway constants changes what parcels already written decode to; the first
        // constant writes 0.
        dest.writeInt(this.gateway == null ? -1 : this.gateway.ordinal());
        dest.writeString(this.merchantCode);
        dest.writeString(this.currency);
        dest.writeString(this.referenceNo);
        dest.writeString(this.description);
        dest.writeString(this.returnUrl);
        dest.writeString(this.callbackUrl);
        dest.writeString(this.customerName);
        dest.writeString(this.customerEmail);
        dest.writeString(this.customerPhone);
        dest.writeString(this.signature);
        dest.writeString(this.language);
        dest.writeString(this.bankCode);
        dest.writeString(this.channel);
        // extras goes last as a Serializable, so a null map comes back as null.
        dest.writeSerializable(this.extras);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild instances; newArray returns a PaymentRequest array so typed
     * array reads work.
     */
    public static final Parcelable.Creator<PaymentRequest> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel source) {
            return new PaymentRequest(source);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new PaymentRequest[size];
        }
    };

    public PaymentRequest(Parcel in) {
        int gatewayOrdinal = in.readInt();
        // -1 maps back to null; any other value indexes PaymentGateway.values(), so an ordinal
        // outside the enum throws ArrayIndexOutOfBoundsException.
        this.gateway = gatewayOrdinal == -1 ? null : PaymentGateway.values()[gatewayOrdinal];
        this.merchantCode = in.readString();
        this.currency = in.readString();
        this.referenceNo = in.readString();
        this.description = in.readString();
        this.returnUrl = in.readString();
        this.callbackUrl = in.readString();
        this.customerName = in.readString();
        this.customerEmail = in.readString();
        this.customerPhone = in.readString();
        this.signature = in.readString();
        this.language = in.readString();
        this.bankCode = in.readString();
        this.channel = in.readString();
        this.extras = (HashMap) in.readSerializable();
    }
}
