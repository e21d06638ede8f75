/*
 * Parcelable payload of the image-download bridge handler, holding one url string. The public
 * no-argument constructor lets callers fill url directly, and CREATOR rebuilds an instance from a
 * Parcel.
 */
package com.brinotia.jb.combusiness.web.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadInfoBean implements Parcelable {
    public DownloadInfoBean() {
    }


    public static final Creator<DownloadInfoBean> CREATOR = new Creator<DownloadInfoBean>() {
        @Override
        public DownloadInfoBean createFromParcel(Parcel in) {
            return new DownloadInfoBean(in);
        }

        @Override
        public DownloadInfoBean[] newArray(int size) {
            return new DownloadInfoBean[size];
        }
    };

    protected DownloadInfoBean(Parcel in) {
        // Reads back the single string that writeToParcel writes.
        url = in.readString();
    }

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
