/*
 * Describes one media item in public fields: path and expression URL, id, size, dimensions,
 * duration, orientation, display name and timestamps. It is Parcelable, and equality rests only on
 * id and path.
 */
package com.fennetec.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MediaBean implements Parcelable {

    public String path;
    public String expressionUrl;

    public long id;
    public long size;
    public int width;
    public int height;
    public long duration;

    public int orientation;

    public String displayName;
    public long dateStamp;

    public long dateModified;
    public String thumbnailData;

    public MediaBean() {
    }

    @Override
    public String toString() {
        return "MediaBean{" + "path='" + path + '\'' + ", size=" + size + ", displayName='" + displayName + '\'' + ", dateStamp='" + dateStamp + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here (path, expressionUrl, size, displayName, orientation, dateStamp, id,
     * width, height, thumbnailData, duration, dateModified) differs from the declaration order.
     * The Parcel constructor must follow this order, not the field list, or values land in the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeString(this.expressionUrl);
        dest.writeLong(this.size);

        dest.writeString(this.displayName);
        dest.writeInt(this.orientation);
        dest.writeLong(this.dateStamp);

        dest.writeLong(this.id);
        dest.writeInt(this.width);
        dest.writeInt(this.height);

        dest.writeString(this.thumbnailData);
        dest.writeLong(this.duration);
        dest.writeLong(this.dateModified);
    }

    protected MediaBean(Parcel in) {
        this.path = in.readString();
        this.expressionUrl = in.readString();
        this.size = in.readLong();

        this.displayName = in.readString();
        this.orientation = in.readInt();
        this.dateStamp = in.readLong();

        this.id = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();

        this.thumbnailData = in.readString();
        this.duration = in.readLong();
        this.dateModified = in.readLong();
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel source) {
            return new MediaBean(source);
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaBean bean = (MediaBean) o;
        // Only id and path count: two beans with id 5 and path "/a" are equal even if their size
        // or dates differ, and a null path matches only another null path.
        return id == bean.id && Objects.equals(path, bean.path);
    }

    @Override
    public int hashCode() {
        // Hashes the same id and path that equals compares, keeping the two consistent in
        // hash-based sets.
        return Objects.hash(id, path);
    }
}
