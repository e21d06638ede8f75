/*
 * Holds the per-day pop-up counters: the time of the last reset and a map from config id to
 * exposure and click counts. HomePopWindowManager stores it as JSON in preferences, while the
 * Parcelable methods move the same fields through a Parcel, where the read order must match the
 * write order.
 */
package com.qualavel.duoduo.home;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class PopWindowState implements Parcelable {

    // 状态最近一次重置的毫秒值
    long timestamp = 0;
    /**
     * Keyed by config id, the same id each item carries.
     */
    Map<String, PopWindowStateItem> items = new HashMap<>();

    public static class PopWindowStateItem implements Parcelable {
        public String id;
        // 曝光次数
        public int hasTimesCount = 0;
        // 点击次数
        public int hasClickCount = 0;

        /**
         * Reads in the order writeToParcel writes: id, exposure count, click count; reordering
         * either side would mix up the fields.
         */
        protected PopWindowStateItem(Parcel in) {
            id = in.readString();
            hasTimesCount = in.readInt();
            hasClickCount = in.readInt();
        }

        public static final Creator<PopWindowStateItem> CREATOR = new Creator<PopWindowStateItem>() {
            @Override
            public PopWindowStateItem createFromParcel(Parcel in) {
                return new PopWindowStateItem(in);
            }

            @Override
            public PopWindowStateItem[] newArray(int size) {
                return new PopWindowStateItem[size];
            }
        };

        public PopWindowStateItem(String id) {
            this.id = id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(id);
            parcel.writeInt(hasTimesCount);
            parcel.writeInt(hasClickCount);
        }
    }

    public PopWindowState() {

    }

    protected PopWindowState(Parcel in) {
        timestamp = in.readLong();
        // The item class loader lets the map's Parcelable values be rebuilt; the map is read right
        // after the timestamp, as writeToParcel writes them.
        items = in.readHashMap(PopWindowStateItem.class.getClassLoader());
    }

    public static final Creator<PopWindowState> CREATOR = new Creator<PopWindowState>() {
        @Override
        public PopWindowState createFromParcel(Parcel in) {
            return new PopWindowState(in);
        }

        @Override
        public PopWindowState[] newArray(int size) {
            return new PopWindowState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeMap(items);
    }
}
