/*
 * Holds one portrait material from the server list together with client-side state: download flag,
 * selection, local path and folder name. It moves through a Parcel by writing and reading its
 * fields in one fixed order. getDirectoryName works out the storage folder name the first time it
 * is needed.
 */
package com.brinotia.jb.makeexpression.portrait.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import common.support.utils.MD5Util;

public class MakePortraitBean implements Parcelable {

    public String authorAvatar;
    public String authorName;
    public int id;
    public String materialUrl;
    public String remark;
    public String materialPreviewUrl;
    public String materialName;

    /**
     * MakePortraitHelper sets this while a download runs and uses it to refuse a second download;
     * the adapter shows the progress bar while it is true.
     */
    public boolean downloading;
    /**
     * 素材保存本地时的文件夹的名字
     */
    public String directoryName;

    public boolean selected;

    /**
     * Filled in by the adapter from the load-success callback.
     */
    public String path;

    public int type;

    /**
     * Reads must follow writeToParcel's order exactly. For example, writing type before path would
     * shift every value read after it. Booleans travel as a byte, and any nonzero value reads back
     * as true.
     */
    protected MakePortraitBean(Parcel in) {
        authorAvatar = in.readString();
        authorName = in.readString();
        id = in.readInt();
        materialUrl = in.readString();
        remark = in.readString();
        materialPreviewUrl = in.readString();
        materialName = in.readString();
        downloading = in.readByte() != 0;
        directoryName = in.readString();
        selected = in.readByte() != 0;
        path = in.readString();
        type = in.readInt();
    }

    public static final Creator<MakePortraitBean> CREATOR = new Creator<MakePortraitBean>() {
        @Override
        public final MakePortraitBean createFromParcel(Parcel in) {
            return new MakePortraitBean(in);
        }

        @Override
        public final MakePortraitBean[] newArray(int size) {
            return new MakePortraitBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorAvatar);
        dest.writeString(authorName);
        dest.writeInt(id);
        dest.writeString(materialUrl);
        dest.writeString(remark);
        dest.writeString(materialPreviewUrl);
        dest.writeString(materialName);
        dest.writeByte((byte) (downloading ? 1 : 0));
        dest.writeString(directoryName);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(path);
        dest.writeInt(type);
    }

    /**
     * The first call with an empty name caches the MD5 of materialUrl in directoryName. Later
     * calls return that cached name even if materialUrl changes, and the derived name is also
     * written when parcelling.
     */
    public String getDirectoryName() {
        // 为空时使用素材地址的md5
        if (TextUtils.isEmpty(directoryName)) {
            directoryName = MD5Util.encode(materialUrl);
        }
        return directoryName;
    }

}
