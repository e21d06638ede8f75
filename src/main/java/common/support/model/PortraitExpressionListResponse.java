/*
 * Response whose data holds one suit description plus its detail images. PortraitData can be
 * written to and restored from a Parcel.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PortraitExpressionListResponse extends BaseResponse {

    public PortraitData data;

    public static class PortraitData implements Parcelable {
        public PortraitList suitInfo;
        public List<PortraitDetail> list;

        /**
         * Reads suitInfo first and then the detail list, matching writeToParcel.
         * createTypedArrayList returns null when a null list was written.
         */
        protected PortraitData(Parcel in) {
            suitInfo = in.readParcelable(PortraitList.class.getClassLoader());
            list = in.createTypedArrayList(PortraitDetail.CREATOR);
        }

        public static final Creator<PortraitData> CREATOR = new Creator<PortraitData>() {
            @Override
            public final PortraitData createFromParcel(Parcel p) {
                return new PortraitData(p);
            }

            @Override
            public final PortraitData[] newArray(int size) {
                return new PortraitData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeParcelable records the class name so readParcelable can locate PortraitList.
            // The list is written without class names and rebuilt with PortraitDetail.CREATOR.
            dest.writeParcelable(suitInfo, flags);
            dest.writeTypedList(list);
        }
    }


}
