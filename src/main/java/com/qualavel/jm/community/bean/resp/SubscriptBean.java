/*
 * Parcelable data holder for a badge's colors, id, rank and text. The public no-argument
 * constructor allows plain creation. The Parcel constructor and writeToParcel must keep the same
 * field order: two strings, two ints, then one string.
 */
package com.qualavel.jm.community.bean.resp;

import android.os.Parcel;
import android.os.Parcelable;

public class SubscriptBean implements Parcelable {

    public String backColor;
    public String fontColor;
    public int id;
    public int rank;
    public String txt;

    public SubscriptBean() {

    }

    protected SubscriptBean(Parcel in) {
        backColor = in.readString();
        fontColor = in.readString();
        id = in.readInt();
        rank = in.readInt();
        txt = in.readString();
    }

    public static final Creator<SubscriptBean> CREATOR = new Creator<SubscriptBean>() {
        @Override
        public SubscriptBean createFromParcel(Parcel in) {
            return new SubscriptBean(in);
        }

        @Override
        public SubscriptBean[] newArray(int size) {
            return new SubscriptBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order mirrors the Parcel constructor, and reordering either side corrupts every
        // later field.
        dest.writeString(backColor);
        dest.writeString(fontColor);
        dest.writeInt(id);
        dest.writeInt(rank);
        dest.writeString(txt);
    }
}
