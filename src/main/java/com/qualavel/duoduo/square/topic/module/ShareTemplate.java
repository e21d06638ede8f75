/*
 * Holds the look of one share-card template: colors, drawable resource ids, a selection flag and a
 * layout type. It flattens all of these to and from a Parcel so the template can be passed between
 * Android components.
 */
package com.qualavel.duoduo.square.topic.module;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareTemplate implements Parcelable {
    /**
     * TopicShareView compares type against these raw values. Type 1 tiles the bgRepeat image, and
     * type 2 fills the background with bgColor and uses the head and bottom images.
     */
    public static final int TYPE_REPEAT = 1;//重复类型
    public static final int TYPE_COLOR_FILL = 2;//填充颜色

    public int id;
    public int bgColor;//背景颜色
    public int bgHead;//头部背景
    public int bgBottom;
    public int bgRepeat;
    public int imgHead;//头部图片
    public int templateImg;//模版图片
    public boolean selected;//是否选中
    public int type;//类型
    public int headColor;//标题颜色
    public int headTitleColor;
    public ShareTemplate() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one method without the other shifts every later value.
     */
    public ShareTemplate(Parcel in) {
        id = in.readInt();
        bgColor = in.readInt();
        bgHead = in.readInt();
        bgBottom = in.readInt();
        bgRepeat = in.readInt();
        imgHead = in.readInt();
        templateImg = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false, so any non-zero byte reads
        // back as selected.
        selected = in.readByte() != 0;
        type = in.readInt();
        headColor = in.readInt();
        headTitleColor = in.readInt();
    }

    public static final Creator<ShareTemplate> CREATOR = new Creator<ShareTemplate>() {
        @Override
        public ShareTemplate createFromParcel(Parcel in) {
            return new ShareTemplate(in);
        }

        @Override
        public ShareTemplate[] newArray(int size) {
            return new ShareTemplate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bgColor);
        dest.writeInt(bgHead);
        dest.writeInt(bgBottom);
        dest.writeInt(bgRepeat);
        dest.writeInt(imgHead);
        dest.writeInt(templateImg);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(headColor);
        dest.writeInt(headTitleColor);
    }
}
