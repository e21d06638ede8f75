/*
 * Parcelable holder of three ints (id, type, materialId), written and read back in that same
 * order. The no-arg constructor leaves all three at zero.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PortraitType implements Parcelable {
    public int id;
    public int type;
    public int materialId;

    public PortraitType() {
    }

    /**
     * Reads must stay in writeToParcel order, or each value shifts into the wrong field.
     */
    protected PortraitType(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        materialId = in.readInt();
    }

    public static final Creator<PortraitType> CREATOR = new Creator<PortraitType>() {
        @Override
        public final PortraitType createFromParcel(Parcel p) {
            return new PortraitType(p);
        }

        @Override
        public final PortraitType[] newArray(int size) {
            return new PortraitType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeInt(materialId);
    }
}
