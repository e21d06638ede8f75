/*
 * Holds the user profile and token values gathered after a third-party login and carries them
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel must keep
 * the same field order, because Parcel data has no field names and is read back purely by
 * position.
 */
package com.jk.lgxs;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtInfo implements Parcelable {
    public String openId;
    public String unionId;
    public String accessToken;
    public String expiration;
    public String refreshToken;
    public String imgUrl;
    public String nickName;
    public int sex;

    public ExtInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: seven strings, then the int
     * sex. Adding a field means adding it at the same position in both methods, or every later
     * field is read into the wrong slot.
     */
    protected ExtInfo(Parcel in) {
        openId = in.readString();
        unionId = in.readString();
        accessToken = in.readString();
        expiration = in.readString();
        refreshToken = in.readString();
        imgUrl = in.readString();
        nickName = in.readString();
        sex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openId);
        dest.writeString(unionId);
        dest.writeString(accessToken);
        dest.writeString(expiration);
        dest.writeString(refreshToken);
        dest.writeString(imgUrl);
        dest.writeString(nickName);
        dest.writeInt(sex);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Parcelable lookup point that rebuilds an ExtInfo through the protected Parcel constructor,
     * and builds typed arrays for the framework.
     */
    public static final Creator<ExtInfo> CREATOR = new Creator<ExtInfo>() {
        @Override
        public ExtInfo createFromParcel(Parcel in) {
            return new ExtInfo(in);
        }

        @Override
        public ExtInfo[] newArray(int size) {
            return new ExtInfo[size];
        }
    };

    @Override
    public String toString() {
        return "{" +
                "openId:" + openId +
                ";unionId:" + unionId +
                ";accessToken:" + accessToken +
                ";expiration:" + expiration +
                ";refreshToken:" + refreshToken +
                ";imgUrl:" + imgUrl +
                ";nickName:" + nickName +
                ";sex:" + sex +
                '}';
    }
}
