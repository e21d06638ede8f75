/*
 * Parses a process's /proc/<pid>/cgroup file, read in full by the ProcessFile constructor, into
 * one CgroupEntry per line, and looks entries up by controller name. A line for which CgroupEntry
 * throws is logged through DebugLogger and skipped, so entries may hold fewer items than the file
 * has lines. Across a Parcel, the base path and content are written first and the entry list
 * after, and CREATOR reads them back in that order.
 */
package com.sylelix.innosdk.utils.process;

import android.os.Parcel;

import com.sylelix.innosdk.utils.log.DebugLogger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * '/proc/&lt;pid&gt;/cgroup' 文件，每行解析为一个 entry
 */
public final class ProcessCgroup extends ProcessFile {
    /**
     * cgroup 具有的 entry 集合
     */
    public final ArrayList<CgroupEntry> entries;

    private ProcessCgroup(String path) {
        super(path);
        // content is already filled in by super, so it can be split here.
        final String[] lines = content.split("\n");
        this.entries = new ArrayList<>();
        for (String line : lines) {
            try {
                this.entries.add(new CgroupEntry(line));
            } catch (Exception e) {
                DebugLogger.logException(e);
            }
        }
    }

    /**
     * 获取指定类型的 cgroup entry
     *
     * @param entryType entry 类型
     * @return 返回指定类型的 entry，可能为 null
     */
    public final CgroupEntry findEntry(String entryType) {
        for (CgroupEntry cgroupEntry : this.entries) {
            // Each entry's content is split on commas and matched exactly. For content
            // "cpu,cpuacct", both "cpu" and "cpuacct" match but "cpuset" does not. The first match
            // in file order wins, and null comes back when nothing matches.
            final String[] entryTypes = cgroupEntry.content.split(",");
            for (String s : entryTypes) {
                if (s.equals(entryType)) {
                    return cgroupEntry;
                }
            }
        }
        return null;
    }

    /**
     * Reads in the order writeToParcel wrote: path and content through super, then the typed entry
     * list.
     */
    private ProcessCgroup(Parcel in) {
        super(in);
        this.entries = in.createTypedArrayList(CgroupEntry.CREATOR);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.entries);
    }

    public static final Creator<ProcessCgroup> CREATOR = new Creator<ProcessCgroup>() {
        @Override
        public ProcessCgroup createFromParcel(Parcel source) {
            return new ProcessCgroup(source);
        }

        @Override
        public ProcessCgroup[] newArray(int size) {
            return new ProcessCgroup[size];
        }
    };

    /**
     * 获取 pid 进程的 cgroup
     *
     * @param pid 进程 ID
     * @return ProcessCgroup
     */
    public static ProcessCgroup forPid(int pid) {
        // For pid 1234 the path is /proc/1234/cgroup.
        return new ProcessCgroup(String.format(Locale.CHINA, "/proc/%d/cgroup", pid));
    }
}
