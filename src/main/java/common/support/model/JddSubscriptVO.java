/*
 * Parcelable label style that carries text plus font and background colour strings. The colour
 * getters add a leading # when it is missing and fall back to fixed defaults when a value is null
 * or empty.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.MessageFormat;

public class JddSubscriptVO implements Parcelable {
    public String txt;
    public String fontColor;
    public String backColor;

    public JddSubscriptVO() {
    }

    protected JddSubscriptVO(Parcel in) {
        txt = in.readString();
        fontColor = in.readString();
        backColor = in.readString();
    }

    public static final Creator<JddSubscriptVO> CREATOR = new Creator<JddSubscriptVO>() {
        @Override
        public final JddSubscriptVO createFromParcel(Parcel p) {
            return new JddSubscriptVO(p);
        }

        @Override
        public final JddSubscriptVO[] newArray(int size) {
            return new JddSubscriptVO[size];
        }
    };

    /**
     * A non-empty value without a leading # gets one prefixed, so FF0000 becomes #FF0000. A null
     * or empty value returns the fixed default instead.
     */
    public String getFontColor() {
        if (!TextUtils.isEmpty(fontColor)) {
            if (fontColor.startsWith("#")) {
                return fontColor;
            }
            return MessageFormat.format("#{0}", fontColor);
        }
        return "#FFFFFFFF";
    }

    /**
     * Same rule as getFontColor but with its own default; writeToParcel stores the raw fields, not
     * these normalised values.
     */
    public String getBackColor() {
        if (!TextUtils.isEmpty(backColor)) {
            if (backColor.startsWith("#")) {
                return backColor;
            }
            return MessageFormat.format("#{0}", backColor);
        }
        return "#FF7675FF";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(txt);
        dest.writeString(fontColor);
        dest.writeString(backColor);
    }
}
