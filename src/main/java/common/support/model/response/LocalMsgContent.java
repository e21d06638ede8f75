/*
 * Message with title, subtitle and body strings, carried through a Parcel in one fixed order.
 */
package common.support.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalMsgContent implements Parcelable {

    public static final Parcelable.Creator<LocalMsgContent> CREATOR = new Creator<LocalMsgContent>() {
        @Override
        public LocalMsgContent createFromParcel(Parcel source) {
            return new LocalMsgContent(source);
        }

        @Override
        public LocalMsgContent[] newArray(int size) {
            return new LocalMsgContent[size];
        }
    };
    public String content;
    public String subTitle;
    public String title;

    /**
     * Reads the three strings in the order writeToParcel writes them (content, subTitle, then
     * title); both sides must change together.
     */
    protected LocalMsgContent(Parcel in) {
        this.content = in.readString();
        this.subTitle = in.readString();
        this.title = in.readString();
    }

    /**
     * Empty constructor for building an instance and then filling the public fields directly.
     */
    public LocalMsgContent() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeString(this.subTitle);
        dest.writeString(this.title);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
