/*
 * Location result bean with a text address, coordinates and the current city, parcelled together
 * with its two nested Parcelables.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationBs implements Parcelable {

    public String address;
    public LocationTude location;
    public LocationCity currentCity;

    protected LocationBs(Parcel in) {
        address = in.readString();
        // Each nested read needs its class's loader. A null written by writeParcelable reads back
        // as null.
        location = in.readParcelable(LocationTude.class.getClassLoader());
        currentCity = in.readParcelable(LocationCity.class.getClassLoader());
    }

    public static final Creator<LocationBs> CREATOR = new Creator<LocationBs>() {
        @Override
        public LocationBs createFromParcel(Parcel in) {
            return new LocationBs(in);
        }

        @Override
        public LocationBs[] newArray(int size) {
            return new LocationBs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        // Write order must match the constructor: address, then coordinates, then city.
        dest.writeParcelable(location, flags);
        dest.writeParcelable(currentCity, flags);
    }
}
