/*
 * A Parcelable alarm record holding a time, an id and a reminded flag, so that lists of tasks can
 * travel to AlarmService in intent extras.
 */
package com.qualavel.duoduo.alarm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 闹铃数据
 */

public class AlarmTask implements Parcelable {
    public AlarmTask() {
    }

    public String alarmTime;        //闹铃时间--精确到时分00:00
    public int taskId;              //闹铃id
    public boolean isRemind;        //是否已经闹过

    /**
     * Fields are read in the same order writeToParcel writes them, and changing one order without
     * the other misreads the parcel.
     */
    protected AlarmTask(Parcel in) {
        alarmTime = in.readString();
        taskId = in.readInt();
        isRemind = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(alarmTime);
        dest.writeInt(taskId);
        // The boolean is stored as a byte, 1 for true and 0 for false, matching the != 0 test when
        // it is read.
        dest.writeByte((byte) (isRemind ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmTask> CREATOR = new Creator<AlarmTask>() {
        @Override
        public AlarmTask createFromParcel(Parcel in) {
            return new AlarmTask(in);
        }

        @Override
        public AlarmTask[] newArray(int size) {
            return new AlarmTask[size];
        }
    };
}
