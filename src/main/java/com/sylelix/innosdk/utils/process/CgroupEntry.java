package com.sylelix.innosdk.utils.process;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * '/proc/&lt;pid&gt;/cgroup' 的一行，格式为 "层级ID:子系统列表:路径"，如 "4:cpu,cpuacct:/bg_non_interactive"
 */
public final class CgroupEntry implements Parcelable {
    /**
     * 层级 ID
     */
    public final int id;
    /**
     * 逗号分隔的子系统列表
     */
    public final String content;
    /**
     * cgroup 路径
     */
    public final String group;

    public CgroupEntry(String line) {
        String[] fields = line.split(":", 3);
        if (fields.length < 3) {
            throw new IllegalArgumentException("bad cgroup line: " + line);
        }
        this.id = Integer.parseInt(fields[0].trim());
        this.content = fields[1];
        this.group = fields[2];
    }

    private CgroupEntry(Parcel in) {
        this.id = in.readInt();
        this.content = in.readString();
        this.group = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeString(group);
    }

    public static final Creator<CgroupEntry> CREATOR = new Creator<CgroupEntry>() {
        @Override
        public CgroupEntry createFromParcel(Parcel source) {
            return new CgroupEntry(source);
        }

        @Override
        public CgroupEntry[] newArray(int size) {
            return new CgroupEntry[size];
        }
    };
}
