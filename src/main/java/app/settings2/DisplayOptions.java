/*
 * Holds display switches for a content list and carries them between Android components as a
 * Parcelable. writeToParcel writes the label, seven booleans as single bytes and the nullable
 * limit, and the Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order. Defaults show everything except compact mode and leave limit unset.
 */
package app.settings2;

import android.os.Parcel;
import android.os.Parcelable;

public final class DisplayOptions implements Parcelable {
    public String label;
    public boolean showImage;
    public boolean showTitle;
    public boolean showDescription;
    public boolean showDate;
    public boolean compact;
    public boolean showAuthor;
    public boolean visible;
    /**
     * Boxed so it can be null, the default set by both constructors.
     */
    public Integer limit;

    public DisplayOptions() {
        this.showImage = true;
        this.showTitle = true;
        this.showDescription = true;
        this.showDate = true;
        this.compact = false;
        this.showAuthor = true;
        this.visible = true;
        this.limit = null;
    }

    @Override
    public void writeToParcel(Parcel out, @SuppressWarnings("unused") int flags) {

        // Written in the same order as read by the Parcel constructor

        out.writeString(label);
        out.writeByte((byte)(showImage ? 1 : 0));
        out.writeByte((byte)(showTitle ? 1 : 0));
        out.writeByte((byte)(showDescription ? 1 : 0));
        out.writeByte((byte)(showDate ? 1 : 0));
        out.writeByte((byte)(compact ? 1 : 0));
        out.writeByte((byte)(showAuthor ? 1 : 0));
        out.writeByte((byte)(visible ? 1 : 0));
        // writeValue records null as a distinct value, unlike writeInt, so an unset limit survives
        // the round trip.
        out.writeValue(limit);

    }

    public static final Parcelable.Creator<DisplayOptions> CREATOR
            = new Parcelable.Creator<DisplayOptions>() {

        @Override
        public DisplayOptions createFromParcel(Parcel in){
            return new DisplayOptions(in);
        }

        @Override
        public DisplayOptions[] newArray(int size) {
            return new DisplayOptions[size];
        }

    };

    public DisplayOptions(Parcel in){

        // Read in the same order as written by writeToParcel

        this.showImage = true;
        this.showTitle = true;
        this.showDescription = true;
        this.showDate = true;
        this.compact = false;
        this.showAuthor = true;
        this.visible = true;
        this.limit = null;

        this.label = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        this.showImage = (in.readByte() != 0);
        this.showTitle = (in.readByte() != 0);
        this.showDescription = (in.readByte() != 0);
        this.showDate = (in.readByte() != 0);
        this.compact = (in.readByte() != 0);
        this.showAuthor = (in.readByte() != 0);
        this.visible = (in.readByte() != 0);
        // readValue returns null when null was written, so the cast yields a null limit rather
        // than failing.
        this.limit = (Integer)in.readValue(Integer.class.getClassLoader());

    }

    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    @Override
    public int describeContents(){
        return 0;
    }
}
