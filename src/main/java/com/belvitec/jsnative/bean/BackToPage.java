/*
 * Parcelable holder for the identifier of a page to return to, written and read as a single
 * string.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BackToPage implements Parcelable {
    public String pageidentifier;

    protected BackToPage(Parcel in) {
        pageidentifier = in.readString();
    }

    /**
     * Android reads this static CREATOR to rebuild instances from a parcel.
     */
    public static final Creator<BackToPage> CREATOR = new Creator<BackToPage>() {
        @Override
        public BackToPage createFromParcel(Parcel in) {
            return new BackToPage(in);
        }

        @Override
        public BackToPage[] newArray(int size) {
            return new BackToPage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageidentifier);
    }
}
