/*
 * Groups MediaBean entries under a folder title, path and icon path, collecting them one by one
 * through add and exposing the live list. It is Parcelable: the Parcel constructor reads title,
 * path, media list and icon path in the order writeToParcel writes them. Equality covers only
 * title, path and icon path.
 */
package com.fennetec.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FolderBean implements Parcelable {
    private String title;
    private String path;
    /**
     * Starts as an empty list so add works on a fresh folder; the Parcel constructor replaces it
     * with the list it reads.
     */
    private List<MediaBean> mediaList = new ArrayList<>();
    private String iconPath;

    public void add(MediaBean media) {
        mediaList.add(media);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIconPath() {
        return iconPath;
    }

    @Override
    public String toString() {
        return "FolderBean{" + "title='" + title + '\'' + ", path='" + path + '\'' + ", mediaList=" + mediaList + '}';
    }

    public int size() {
        return mediaList.size();
    }

    public List<MediaBean> getMediaList() {
        // Returns the internal list itself, so changes a caller makes alter this folder and its
        // size.
        return mediaList;
    }

    public FolderBean() {
    }

    protected FolderBean(Parcel in) {
        title = in.readString();
        path = in.readString();
        mediaList = in.createTypedArrayList(MediaBean.CREATOR);
        iconPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
        // writeTypedList pairs with createTypedArrayList through MediaBean.CREATOR, so each entry
        // is flattened and rebuilt by MediaBean's own Parcel methods.
        dest.writeTypedList(mediaList);
        dest.writeString(iconPath);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FolderBean that = (FolderBean) o;
        // The media list is left out, so adding items changes neither equality nor the hash; two
        // folders with the same title, path and icon are equal even with different contents.
        return Objects.equals(title, that.title) && Objects.equals(path, that.path) && Objects.equals(iconPath, that.iconPath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, path, iconPath);
    }

    public static final Creator<FolderBean> CREATOR = new Creator<FolderBean>() {
        @Override
        public FolderBean createFromParcel(Parcel in) {
            return new FolderBean(in);
        }

        @Override
        public FolderBean[] newArray(int size) {
            return new FolderBean[size];
        }
    };
}
