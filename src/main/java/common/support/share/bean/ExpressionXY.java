/*
 * Holds an x/y integer pair and carries it across Android Parcels. writeToParcel writes x and then
 * y, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package common.support.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressionXY implements Parcelable {
    public int x;
    public int y;

    public ExpressionXY() {
    }

    public ExpressionXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The reads must follow the write order. Both fields are ints, so swapping the two reads would
     * silently swap x and y.
     */
    protected ExpressionXY(Parcel in) {
        x = in.readInt();
        y = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
    }


    public static final Creator<ExpressionXY> CREATOR = new Creator<ExpressionXY>() {
        @Override
        public final ExpressionXY createFromParcel(Parcel in) {
            return new ExpressionXY(in);
        }

        @Override
        public final ExpressionXY[] newArray(int size) {
            return new ExpressionXY[size];
        }
    };

}
