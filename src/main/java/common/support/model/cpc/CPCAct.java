package common.support.model.cpc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An entry of CPCAppList.activationUrl, written with the list into a Parcel. No field of it is
 * read.
 */
public class CPCAct implements Parcelable {

    public CPCAct() {
    }

    protected CPCAct(Parcel in) {
    }

    public static final Creator<CPCAct> CREATOR = new Creator<CPCAct>() {
        @Override
        public CPCAct createFromParcel(Parcel in) {
            return new CPCAct(in);
        }

        @Override
        public CPCAct[] newArray(int size) {
            return new CPCAct[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
