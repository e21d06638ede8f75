/*
 * Holds one web task's values as public fields and passes them between Android components as a
 * Parcelable. The parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package common.support.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class WebTaskBean implements Parcelable {

    public String type;
    public String jsonStr;
    public String positionId;
    public String adPosition;
    public String requestId;
    public boolean isCashSuccess;
    public boolean isLoginOk;
    public String url;
    public String title;
    public String adType;
    public int code;


    /**
     * adPosition comes before positionId here and in writeToParcel, unlike the declaration order.
     * A new field has to go in the same place in both methods, or every later field reads the
     * wrong value.
     */
    protected WebTaskBean(Parcel in) {
        type = in.readString();
        jsonStr = in.readString();
        adPosition = in.readString();
        requestId = in.readString();
        positionId = in.readString();
        // Each boolean is sent as one byte, and any nonzero byte reads back as true.
        isCashSuccess = in.readByte() != 0;
        isLoginOk = in.readByte() != 0;
        url = in.readString();
        title = in.readString();
        adType = in.readString();
        code = in.readInt();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<WebTaskBean> CREATOR = new Creator<WebTaskBean>() {
        @Override
        public WebTaskBean createFromParcel(Parcel in) {
            return new WebTaskBean(in);
        }

        @Override
        public WebTaskBean[] newArray(int size) {
            return new WebTaskBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(jsonStr);
        dest.writeString(adPosition);
        dest.writeString(requestId);
        dest.writeString(positionId);
        dest.writeByte((byte) (isCashSuccess ? 1 : 0));
        dest.writeByte((byte) (isLoginOk ? 1 : 0));
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(adType);
        dest.writeInt(code);
    }

    /**
     * Leaves the strings null, the booleans false and code at 0 for the caller to fill in.
     */
    public WebTaskBean() {
    }
}
