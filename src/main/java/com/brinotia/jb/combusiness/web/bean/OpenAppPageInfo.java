/*
 * Parcelable holder of one url string whose only constructor takes a Parcel, so CREATOR is the
 * public way to obtain an instance.
 */
package com.brinotia.jb.combusiness.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenAppPageInfo implements Parcelable {

    protected OpenAppPageInfo(Parcel in) {
        // Must mirror writeToParcel, which writes url as its only field.
        url = in.readString();
    }

    public static final Creator<OpenAppPageInfo> CREATOR = new Creator<OpenAppPageInfo>() {
        @Override
        public OpenAppPageInfo createFromParcel(Parcel in) {
            return new OpenAppPageInfo(in);
        }

        @Override
        public OpenAppPageInfo[] newArray(int size) {
            return new OpenAppPageInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String url;
}
