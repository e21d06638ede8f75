/*
 * Image preview request with the current image and the list of image URLs, parcelled in that
 * order.
 */
package com.belvitec.jsnative.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PreviewImage implements Parcelable {
    public String current;
    public List<String> urls;

    protected PreviewImage(Parcel in) {
        current = in.readString();
        // createStringArrayList gives null when a null list was written, so urls can be null after
        // unparcelling.
        urls = in.createStringArrayList();
    }

    public static final Creator<PreviewImage> CREATOR = new Creator<PreviewImage>() {
        @Override
        public PreviewImage createFromParcel(Parcel in) {
            return new PreviewImage(in);
        }

        @Override
        public PreviewImage[] newArray(int size) {
            return new PreviewImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(current);
        dest.writeStringList(urls);
    }
}
