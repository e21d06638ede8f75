/*
 * Describes the skin download data attached to a skin feed item and sends it through a Parcel as
 * four strings followed by three ints. The constructor and writeToParcel must agree on that
 * sequence exactly.
 */
package com.fennetec.feed.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtSkinInfoBean implements Parcelable {

    public static final Creator<ExtSkinInfoBean> CREATOR = new Creator<ExtSkinInfoBean>() {
        @Override
        public ExtSkinInfoBean createFromParcel(Parcel in) {
            return new ExtSkinInfoBean(in);
        }

        @Override
        public ExtSkinInfoBean[] newArray(int size) {
            return new ExtSkinInfoBean[size];
        }
    };

    public String uniqKey;
    public String skinVersion;
    public String materialDownloadUrl;
    public String materialDownloadUrlV2;

    // 是否是动态皮肤
    public int dynamic;
    public int type;
    public int advType;

    public ExtSkinInfoBean() {
    }

    protected ExtSkinInfoBean(Parcel in) {
        uniqKey = in.readString();
        skinVersion = in.readString();
        materialDownloadUrl = in.readString();
        materialDownloadUrlV2 = in.readString();
        // type is read before dynamic, which differs from the order the fields are declared in.
        // Only the parcel order has to agree between the two sides, and here it does.
        type = in.readInt();
        dynamic = in.readInt();
        advType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqKey);
        dest.writeString(skinVersion);
        dest.writeString(materialDownloadUrl);
        dest.writeString(materialDownloadUrlV2);
        dest.writeInt(type);
        dest.writeInt(dynamic);
        dest.writeInt(advType);
    }
}
