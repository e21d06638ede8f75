/*
 * Parcelable suit entry with cover and original image URLs, ids, name, selection flag, a status
 * code with helper checks, and a nested list of PortraitDetail. Eleven scalar and string fields
 * pass through writeToParcel and the Parcel constructor in the same order.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PortraitList implements Parcelable {

    public String coverImgUrl;
    public String originalImgUrl;
    public int suitId;
    public int materialId;
    public int materialStatus;
    public String suitName;
    public String unionId;
    public boolean isSelected;
    public int status; //状态 0识别中1识别成功2识别失败
    public int type;
    public List<PortraitDetail> list;
    public int scriptStatus;

    /**
     * True only for status 0. With status 1, both this and makingFail return false.
     */
    public boolean isMaking() {
        return status == 0;
    }

    /**
     * True only for status 2; any other value, including ones outside 0 to 2, returns false.
     */
    public boolean makingFail() {
        return status == 2;
    }

    /**
     * Read order matches writeToParcel field for field. The nested list is not part of the
     * parcelled state, so after a Parcel round trip it is null.
     */
    protected PortraitList(Parcel in) {
        coverImgUrl = in.readString();
        originalImgUrl = in.readString();
        suitId = in.readInt();
        materialId = in.readInt();
        materialStatus = in.readInt();
        suitName = in.readString();
        unionId = in.readString();
        isSelected = in.readByte() != 0;
        status = in.readInt();
        type = in.readInt();
        scriptStatus = in.readInt();
    }

    public static final Parcelable.Creator<PortraitList> CREATOR = new Parcelable.Creator<PortraitList>() {
        @Override
        public final PortraitList createFromParcel(Parcel p) {
            return new PortraitList(p);
        }

        @Override
        public final PortraitList[] newArray(int size) {
            return new PortraitList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coverImgUrl);
        dest.writeString(originalImgUrl);
        dest.writeInt(suitId);
        dest.writeInt(materialId);
        dest.writeInt(materialStatus);
        dest.writeString(suitName);
        dest.writeString(unionId);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeInt(scriptStatus);
    }
}
