/*
 * Reads /proc/<pid>/stat, splits its single line on spaces into fields, and derives the process
 * name from them. getName takes the second field and strips its parentheses, so "1234 (sh) S ..."
 * gives "sh".
 */
package com.sylelix.innosdk.utils.process;

import android.os.Parcel;

import java.util.Locale;

/**
 * 进程 stat 文件
 */
public final class ProcessStat extends ProcessFile {
    private final String[] fields;

    private ProcessStat(String path) {
        super(path);
        this.fields = content.split(" ");
    }

    /**
     * 获取进程名称
     *
     * @return 进程名称
     */
    public final String getName() {
        // A command name that contains a space spreads over several fields, so only the part
        // before the first space is returned, with its "(" removed.
        return this.fields[1].replace("(", "").replace(")", "");
    }


    /**
     * Restores path and content through super, then the saved fields, instead of splitting content
     * again.
     */
    private ProcessStat(Parcel in) {
        super(in);
        this.fields = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeStringArray(this.fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProcessStat> CREATOR = new Creator<ProcessStat>() {
        @Override
        public ProcessStat createFromParcel(Parcel source) {
            return new ProcessStat(source);
        }

        @Override
        public ProcessStat[] newArray(int size) {
            return new ProcessStat[size];
        }
    };

    /**
     * 获取 pid 进程的 stat 文件
     *
     * @param pid 进程 ID
     * @return ProcessStat
     */
    public static ProcessStat forPid(int pid) {
        return new ProcessStat(String.format(Locale.CHINA, "/proc/%d/stat", pid));
    }
}
