/*
 * Holds one extracted frame bitmap and lets it travel through a Parcel. writeToParcel writes the
 * bitmap as a Parcelable, and the Parcel constructor, reached through CREATOR, reads it back with
 * Bitmap's class loader; both sides handle this single field in the same order.
 */
package com.brinotia.jb.makeexpression.video.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoFrameBean implements Parcelable {

    public Bitmap frameBitmap;

    /**
     * Used to build a bean directly; frameBitmap stays null until assigned.
     */
    public VideoFrameBean() {

    }

    protected VideoFrameBean(Parcel in) {
        frameBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(frameBitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoFrameBean> CREATOR = new Creator<VideoFrameBean>() {
        @Override
        public VideoFrameBean createFromParcel(Parcel in) {
            return new VideoFrameBean(in);
        }

        @Override
        public VideoFrameBean[] newArray(int size) {
            return new VideoFrameBean[size];
        }
    };
}
