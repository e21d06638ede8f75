/*
 * Parcelable result of using an experience card: old-user flag, credited amount, card id and cards
 * used. The Parcel constructor reads the four ints in exactly the order writeToParcel writes them.
 * Any field change must be made in both places, in the same position.
 */
package common.support.model.response.card;

import android.os.Parcel;
import android.os.Parcelable;

public class CardUseData implements Parcelable {
    public int oldUser;  //1老用户
    public int amount;  //到账金额
    public int cardId;  //使用的体验卡id
    public int total;   //体验卡包使用张数

    protected CardUseData(Parcel in) {
        oldUser = in.readInt();
        amount = in.readInt();
        cardId = in.readInt();
        total = in.readInt();
    }

    public static final Creator<CardUseData> CREATOR = new Creator<CardUseData>() {
        @Override
        public CardUseData createFromParcel(Parcel in) {
            return new CardUseData(in);
        }

        @Override
        public CardUseData[] newArray(int size) {
            return new CardUseData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(oldUser);
        dest.writeInt(amount);
        dest.writeInt(cardId);
        dest.writeInt(total);
    }

    @Override
    public int describeContents() {
        // Zero because only plain ints are written and no file descriptors are involved.
        return 0;
    }
}
