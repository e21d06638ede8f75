/*
 * Identifies a process by pid and a name resolved once at construction, from /proc/<pid>/cmdline
 * with /proc/<pid>/stat as the fallback. getCgroup and getStatus read their files afresh on each
 * call instead of caching them. Only processName and pid cross a Parcel, in that order, so
 * unparceling reads no /proc files.
 */
package com.sylelix.innosdk.utils.process;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.sylelix.innosdk.utils.log.DebugLogger;

import java.io.IOException;
import java.util.Locale;

/**
 * 进程信息封装
 *
 */
public class ProcessInfo implements Parcelable {

    /**
     * 进程名称
     */
    public final String processName;
    public final int pid;

    /**
     * 基于进程 ID 实例化
     *
     * @param pid 进程 ID
     */
    public ProcessInfo(int pid) {
        this.pid = pid;
        this.processName = readCmdline(pid);
    }

    /**
     * 读取 '/proc/pid/cmdline' 获取进程名，读取失败、为空或为 "null" 时改用 stat 文件中的名称
     *
     * @param pid 进程 ID
     * @return 进程名称
     */
    static String readCmdline(int pid) {
        String cmdline = null;
        try {
            // trim strips characters up to and including space from both ends, which removes the
            // NUL separators at the edges of cmdline.
            cmdline = ProcessFile.readFileContent(String.format(Locale.CHINA, "/proc/%d/cmdline", pid)).trim();
        } catch (Exception e) {
            // readFileContent 以非受检方式抛出 IOException，其余异常继续抛出
            if (!(e instanceof IOException)) {
                throw e;
            }
            DebugLogger.logException(e);
        }

        // An empty cmdline file comes back from readFileContent as the text "null", so a process
        // with no command line, such as a kernel thread, gets its stat name instead.
        if (TextUtils.isEmpty(cmdline) || "null".equals(cmdline)) {
            // Read failures on the stat file are not caught here and propagate to the
            // constructor's caller.
            cmdline = ProcessStat.forPid(pid).getName();
        }
        return cmdline;
    }

    public ProcessCgroup getCgroup() {
        return ProcessCgroup.forPid(pid);
    }

    public ProcessStatus getStatus() {
        return ProcessStatus.forPid(pid);
    }

    /**
     * Reads processName then pid, matching the order writeToParcel uses.
     */
    protected ProcessInfo(Parcel in) {
        this.processName = in.readString();
        this.pid = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.processName);
        dest.writeInt(this.pid);
    }

    public static final Creator<ProcessInfo> CREATOR = new Creator<ProcessInfo>() {
        @Override
        public ProcessInfo createFromParcel(Parcel source) {
            return new ProcessInfo(source);
        }

        @Override
        public ProcessInfo[] newArray(int size) {
            return new ProcessInfo[size];
        }
    };
}
