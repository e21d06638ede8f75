package com.sylelix.innosdk.utils.process;

import android.text.TextUtils;

import com.sylelix.innosdk.utils.log.DebugLogger;

import java.util.Locale;

/**
 * 进程状态文件
 */
public final class ProcessStatus extends ProcessFile {

    private ProcessStatus(String path) {
        super(path);
    }

    /**
     * 获取 pid 进程的 status 文件
     *
     * @param pid 进程 ID
     * @return ProcessStatus
     */
    public static ProcessStatus forPid(int pid) {
        return new ProcessStatus(String.format(Locale.CHINA, "/proc/%d/status", pid));
    }

    /**
     * 获取 Status 文件信息
     *
     * @param fieldName 属性名称
     * @return 属性值，未找到时为空字符串
     */
    public final String getField(String fieldName) {
        if (TextUtils.isEmpty(this.content)) {
            return "";
        }

        final String[] statusFields = this.content.split("\n");
        for (final String statusField : statusFields) {
            if (statusField.startsWith(fieldName + ":")) {
                return statusField.split(fieldName + ":")[1].trim();
            }
        }
        return "";
    }

    /**
     * 获取当前进程的 UID，取 Uid 行的第一个值，失败时返回 -1
     *
     * @return 真实（Real）用户 ID
     */
    public final int getUid() {
        try {
            final String realId = this.getField("Uid").split("\\s+")[0];
            return Integer.parseInt(realId);
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
        return -1;
    }
}
