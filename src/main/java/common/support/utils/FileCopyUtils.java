package common.support.utils;

import java.io.File;

/**
 * 带过滤与覆盖选择的目录复制。
 */
public class FileCopyUtils {

    /** 目标文件已存在时是否覆盖 */
    public interface OnReplaceListener {
        boolean onReplace();
    }

    /** 是否复制该文件 */
    public interface OnFilterListener {
        boolean acceptFile(File file);
    }

    public static boolean copyFile(String srcPath, String destPath) {
        return FileUtils.copyFile(srcPath, destPath);
    }

    /**
     * 把 srcDir 下的内容（含子目录）复制到 destDir。filter 不接受的文件不复制；目标已存在时由
     * replaceListener 决定是否覆盖，不覆盖的保留原文件。
     *
     * @return 所有要复制的文件都成功时为 true
     */
    public static boolean copyDir(File srcDir, File destDir, OnReplaceListener replaceListener,
                                  OnFilterListener filterListener) {
        if (srcDir == null || destDir == null || !srcDir.isDirectory()) {
            return false;
        }
        if (!destDir.exists() && !destDir.mkdirs()) {
            return false;
        }
        File[] files = srcDir.listFiles();
        if (files == null) {
            return true;
        }
        boolean success = true;
        for (File file : files) {
            File dest = new File(destDir, file.getName());
            if (file.isDirectory()) {
                success &= copyDir(file, dest, replaceListener, filterListener);
            } else if (filterListener == null || filterListener.acceptFile(file)) {
                if (dest.exists() && (replaceListener == null || !replaceListener.onReplace())) {
                    continue;
                }
                success &= FileUtils.copyFile(file.getAbsolutePath(), dest.getAbsolutePath());
            }
        }
        return success;
    }
}
