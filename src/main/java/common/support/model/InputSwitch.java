/*
 * Parcelable item model with a type, title, description, optional subtitle, switch state, and
 * flags for showing the switch, the subtitle and the next icon, plus a saveKey string. Values are
 * filled through setters and copied across a Parcel by writeToParcel and the Parcel constructor,
 * which must agree on field order.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InputSwitch implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<InputSwitch> CREATOR = new Creator<InputSwitch>() {
        @Override
        public final InputSwitch createFromParcel(Parcel p) {
            return new InputSwitch(p);
        }

        @Override
        public final InputSwitch[] newArray(int size) {
            return new InputSwitch[size];
        }
    };
    //item type
    private int type;
    //switch status
    private boolean switchStatus;
    //title
    private String title;
    //description
    private String desc;
    //is need switch type
    private boolean isNeedSwitchStatus;
    //save key
    private String saveKey;
    //is need subTitle
    private boolean isNeedSubTitle;
    //sub title
    private String subTitle;
    //is hide next icon
    private boolean isHideNextIcon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(boolean switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isNeedSwitchStatus() {
        return isNeedSwitchStatus;
    }

    public void setNeedSwitchStatus(boolean needSwitchStatus) {
        isNeedSwitchStatus = needSwitchStatus;
    }

    public String getSaveKey() {
        return saveKey;
    }

    public void setSaveKey(String saveKey) {
        this.saveKey = saveKey;
    }

    public boolean isNeedSubTitle() {
        return isNeedSubTitle;
    }

    public void setNeedSubTitle(boolean needSubTitle) {
        isNeedSubTitle = needSubTitle;
    }

    /**
     * Leaves type at 0, every flag false and every string null until the setters are called.
     */
    public InputSwitch() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, byte, two strings, two bytes, two
     * strings, byte. saveKey comes after both flags here, not in declaration order, and reordering
     * either side alone shifts every later read into the wrong field.
     */
    protected InputSwitch(Parcel in) {
        type = in.readInt();
        // Any nonzero byte reads back as true, while the writer only ever emits 1 or 0.
        switchStatus = in.readByte() != 0;
        title = in.readString();
        desc = in.readString();
        isNeedSwitchStatus = in.readByte() != 0;
        isNeedSubTitle = in.readByte() != 0;
        saveKey = in.readString();
        subTitle = in.readString();
        isHideNextIcon = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeByte(this.switchStatus ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeByte(this.isNeedSwitchStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedSubTitle ? (byte) 1 : (byte) 0);
        dest.writeString(this.saveKey);
        dest.writeString(this.subTitle);
        dest.writeByte(this.isHideNextIcon ? (byte) 1 : (byte) 0);
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isHideNextIcon() {
        return isHideNextIcon;
    }

    public void setHideNextIcon(boolean hideNextIcon) {
        isHideNextIcon = hideNextIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
