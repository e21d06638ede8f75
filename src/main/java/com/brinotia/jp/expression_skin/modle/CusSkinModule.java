/*
 * A skin record that adds a font color string and an image blur value to the inherited skin
 * fields, and that can be passed between Android components as a Parcelable. getColor turns the
 * font color into a hex string with no leading '#'. It pads a six- or seven-digit value to eight
 * digits and falls back to "FFFFFFFF" when the color is empty. The Parcel constructor reads fields
 * in the same order that writeToParcel writes them.
 */
package com.brinotia.jp.expression_skin.modle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import common.support.model.skin.SkinBean;

public class CusSkinModule extends SkinBean implements Parcelable {
    public String fontColor;
    public String domainColor;
    public int imgBlur;

    /**
     * 获取颜色
     */
    public String getColor() {
        if (!TextUtils.isEmpty(fontColor)) {
            if (fontColor.startsWith("#")) {
                // Takes the text after the '#', so "#ABCDEF" becomes "ABCDEF" before any padding.
                String s = fontColor.split("#")[1];
                // Only lengths 6 and 7 are padded: "ABCDEF" becomes "FFABCDEF" and "1ABCDEF"
                // becomes "F1ABCDEF". Any other length shorter than 8 is returned as it is.
                if (s.length() < 8) {
                    if (s.length() == 7) {
                        s = "F" + s;
                    } else if (s.length() == 6) {
                        s = "FF" + s;
                    }
                }
                return s;
            } else {
                // A value with no '#' is returned unchanged, without any padding.
                return fontColor;
            }

        } else {
            return "FFFFFFFF";
        }
    }

    public CusSkinModule() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field on
     * one side without the other shifts every later value.
     */
    protected CusSkinModule(Parcel in) {
        id = in.readInt();
        name = in.readString();
        uniqKey = in.readString();
        skinVersion = in.readString();
        author = in.readString();
        materialName = in.readString();
        rank = in.readInt();
        recommendPreviewUrl = in.readString();
        detailPreviewUrl = in.readString();
        materialDownloadUrl = in.readString();
        status = in.readInt();
        type = in.readInt();

        // The two fields of this class come after all the base fields, which matches the tail of
        // writeToParcel.
        fontColor = in.readString();
        imgBlur = in.readInt();
    }

    public static final Creator<CusSkinModule> CREATOR = new Creator<CusSkinModule>() {
        @Override
        public CusSkinModule createFromParcel(Parcel in) {
            return new CusSkinModule(in);
        }

        @Override
        public CusSkinModule[] newArray(int size) {
            return new CusSkinModule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(uniqKey);
        dest.writeString(skinVersion);
        dest.writeString(author);
        dest.writeString(materialName);
        dest.writeInt(rank);
        dest.writeString(recommendPreviewUrl);
        dest.writeString(detailPreviewUrl);
        dest.writeString(materialDownloadUrl);
        dest.writeInt(status);
        dest.writeInt(type);

        dest.writeString(fontColor);
        dest.writeInt(imgBlur);
    }
}
