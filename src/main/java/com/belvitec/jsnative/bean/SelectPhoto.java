/*
 * Photo picker options with a count and lists of size and source types, parcelled as one int
 * followed by two string lists.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SelectPhoto implements Parcelable {
    public int count;
    public List<String> sizeType;
    public List<String> sourceType;

    protected SelectPhoto(Parcel in) {
        // Reads in the same order as writeToParcel. A list written as null reads back as null, not
        // as an empty list.
        count = in.readInt();
        sizeType = in.createStringArrayList();
        sourceType = in.createStringArrayList();
    }

    public static final Creator<SelectPhoto> CREATOR = new Creator<SelectPhoto>() {
        @Override
        public SelectPhoto createFromParcel(Parcel in) {
            return new SelectPhoto(in);
        }

        @Override
        public SelectPhoto[] newArray(int size) {
            return new SelectPhoto[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeStringList(sizeType);
        dest.writeStringList(sourceType);
    }
}
