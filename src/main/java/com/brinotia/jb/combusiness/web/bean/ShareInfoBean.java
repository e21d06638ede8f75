/*
 * Parcelable payload of the share bridge handler: the url of the image to share and an imageType
 * that the handler compares to gif, ignoring case.
 */
package com.brinotia.jb.combusiness.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareInfoBean implements Parcelable {
    public ShareInfoBean() {
    }


    public static final Creator<ShareInfoBean> CREATOR = new Creator<ShareInfoBean>() {
        @Override
        public ShareInfoBean createFromParcel(Parcel in) {
            return new ShareInfoBean(in);
        }

        @Override
        public ShareInfoBean[] newArray(int size) {
            return new ShareInfoBean[size];
        }
    };

    protected ShareInfoBean(Parcel in) {
        // Fields are read in the order writeToParcel writes them, url then imageType; reordering
        // either side swaps the two values.
        url = in.readString();
        imageType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(imageType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String url;
    public String imageType;
}
