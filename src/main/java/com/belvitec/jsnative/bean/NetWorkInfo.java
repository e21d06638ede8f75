/*
 * Single-field Parcelable that carries the network type as a string.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NetWorkInfo implements Parcelable {
    public String networkType;
    protected NetWorkInfo(Parcel in) {
        networkType = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances through the protected
     * parcel constructor.
     */
    public static final Creator<NetWorkInfo> CREATOR = new Creator<NetWorkInfo>() {
        @Override
        public NetWorkInfo createFromParcel(Parcel in) {
            return new NetWorkInfo(in);
        }

        @Override
        public NetWorkInfo[] newArray(int size) {
            return new NetWorkInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(networkType);
    }
}
