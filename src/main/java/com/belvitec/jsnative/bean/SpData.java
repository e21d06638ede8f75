/*
 * Carries one key/value string pair across a Parcel; CREATOR rebuilds it through the Parcel
 * constructor.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SpData implements Parcelable {
    public String key;
    public String value;

    /**
     * Reads key then value, mirroring the write order in writeToParcel; a mismatch would swap the
     * two strings.
     */
    protected SpData(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are flattened into the Parcel.
        return 0;
    }

    public static final Creator<SpData> CREATOR = new Creator<SpData>() {
        @Override
        public SpData createFromParcel(Parcel in) {
            return new SpData(in);
        }

        @Override
        public SpData[] newArray(int size) {
            return new SpData[size];
        }
    };
}
