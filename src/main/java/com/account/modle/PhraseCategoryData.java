/*
 * Parcelable category record made of an integer id and a name.
 */
package com.account.modle;

import android.os.Parcel;
import android.os.Parcelable;

public class PhraseCategoryData implements Parcelable {

    public int id;
    public String name;
    /**
     * Reads must follow the exact order writeToParcel writes them: the int id first, then the name
     * string.
     */
    protected PhraseCategoryData(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR field to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<PhraseCategoryData> CREATOR = new Creator<PhraseCategoryData>() {
        @Override
        public PhraseCategoryData createFromParcel(Parcel in) {
            return new PhraseCategoryData(in);
        }

        @Override
        public PhraseCategoryData[] newArray(int size) {
            return new PhraseCategoryData[size];
        }
    };
}
