/*
 * Parcelable wrapper around a list of ServiceType values, so the list can travel inside a Bundle
 * or Intent; writeToParcel and the Parcel constructor write and read the same single list, in the
 * same order.
 */
package loyalty.sales.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final public class MessageList implements Parcelable {

    public ArrayList<ServiceType> items;

    public MessageList(Parcel source) {
        this.items = new ArrayList<ServiceType>();
        // Reads back exactly what writeToParcel wrote; the ServiceType class loader lets the enum
        // entries be restored.
        source.readList(this.items, ServiceType.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.items);
    }

    public static final Parcelable.Creator<MessageList> CREATOR = new Parcelable.Creator<MessageList>() {
        @Override
        public MessageList createFromParcel(Parcel source) {
            return new MessageList(source);
        }

        @Override
        public MessageList[] newArray(int size) {
            return new MessageList[size];
        }
    };
}
