/*
 * Score, coin and event id record that can be passed either as a Parcelable or as a Serializable.
 */
package common.support.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TaskEvent implements Parcelable,Serializable {
    public int score;
    public int coin;
    public String eventId;

    public TaskEvent() {
    }

    /**
     * This Parcel constructor is public, and it reads int, int, string in the same order
     * writeToParcel writes them.
     */
    public TaskEvent(Parcel in) {
        score = in.readInt();
        coin = in.readInt();
        eventId = in.readString();
    }

    public static final Parcelable.Creator<TaskEvent> CREATOR = new Parcelable.Creator<TaskEvent>() {
        @Override
        public final TaskEvent createFromParcel(Parcel p) {
            return new TaskEvent(p);
        }

        @Override
        public final TaskEvent[] newArray(int size) {
            return new TaskEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(score);
        dest.writeInt(coin);
        dest.writeString(eventId);
    }
}
