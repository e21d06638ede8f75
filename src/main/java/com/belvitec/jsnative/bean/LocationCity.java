/*
 * City id and name pair carried inside LocationBs, parcelled as two strings in a fixed order.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationCity implements Parcelable {
    public String cityId;
    public String cityName;

    /**
     * Reads must mirror writeToParcel, cityId then cityName. Swapping either side would not fail,
     * but it would silently exchange the two values.
     */
    protected LocationCity(Parcel in) {
        cityId = in.readString();
        cityName = in.readString();
    }

    public static final Creator<LocationCity> CREATOR = new Creator<LocationCity>() {
        @Override
        public LocationCity createFromParcel(Parcel in) {
            return new LocationCity(in);
        }

        @Override
        public LocationCity[] newArray(int size) {
            return new LocationCity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cityId);
        dest.writeString(cityName);
    }
}
