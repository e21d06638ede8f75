/*
 * Latitude and longitude kept as text rather than numbers and parcelled in that order.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationTude implements Parcelable {
    public String latitude;
    public String longitude;

    /**
     * Order must mirror writeToParcel. Both are strings, so a swap would not throw but would
     * exchange the coordinates.
     */
    protected LocationTude(Parcel in) {
        latitude = in.readString();
        longitude = in.readString();
    }

    public static final Creator<LocationTude> CREATOR = new Creator<LocationTude>() {
        @Override
        public LocationTude createFromParcel(Parcel in) {
            return new LocationTude(in);
        }

        @Override
        public LocationTude[] newArray(int size) {
            return new LocationTude[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latitude);
        dest.writeString(longitude);
    }
}
