package com.sylelix.innocommon.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 同一份内容保存在应用私有目录下的多个文件中，任一文件可读即可恢复
 */
public class FileUtils {

    /**
     * 返回第一个可读且非空的文件内容，都没有时返回 ""
     */
    public static String readFiles(Context context, String[] names) {
        for (String name : names) {
            File file = new File(context.getFilesDir(), name);
            if (!file.isFile()) {
                continue;
            }
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                String content = new String(data, 0, read, "UTF-8").trim();
                if (content.length() > 0) {
                    return content;
                }
            } catch (Exception e) {
                Tools.e(e);
            }
        }
        return "";
    }

    public static void writeFiles(Context context, String[] names, String content) {
        for (String name : names) {
            try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
                out.write(content.getBytes("UTF-8"));
            } catch (Exception e) {
                Tools.e(e);
            }
        }
    }
}
