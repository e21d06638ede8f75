/*
 * Parcelable image entry holding an id, URL, position, type and selected flag. Its only
 * constructor is protected, so outside this package and its subclasses, instances come from the
 * Parcel through CREATOR.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PortraitDetail implements Parcelable {
    public int imgId;
    public String imgUrl;
    public int positionSequence;
    public int imgType;
    public boolean isSelected;

    /**
     * Field order must mirror writeToParcel: int, string, int, int, byte. The byte reads as true
     * when it is nonzero.
     */
    protected PortraitDetail(Parcel in) {
        imgId = in.readInt();
        imgUrl = in.readString();
        positionSequence = in.readInt();
        imgType = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<PortraitDetail> CREATOR = new Creator<PortraitDetail>() {
        @Override
        public final PortraitDetail createFromParcel(Parcel p) {
            return new PortraitDetail(p);
        }

        @Override
        public final PortraitDetail[] newArray(int size) {
            return new PortraitDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(imgId);
        dest.writeString(imgUrl);
        dest.writeInt(positionSequence);
        dest.writeInt(imgType);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
