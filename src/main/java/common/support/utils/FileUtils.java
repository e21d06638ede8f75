package common.support.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * 文件读写、复制与删除。
 */
public class FileUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 复制文件，目标已存在时覆盖，目标目录不存在时创建。
     *
     * @return 是否复制成功；源文件不存在或不是文件时返回 false
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile()) {
            return false;
        }
        if (src.getAbsolutePath().equals(dest.getAbsolutePath())) {
            return true;
        }
        if (!createParentDir(dest)) {
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 复制文件，deleteSrc 为 true 时复制成功后删除源文件（即移动）。
     */
    public static boolean copyFile(String srcPath, String destPath, boolean deleteSrc) {
        boolean success = copyFile(srcPath, destPath);
        if (success && deleteSrc && !new File(srcPath).getAbsolutePath().equals(new File(destPath).getAbsolutePath())) {
            new File(srcPath).delete();
        }
        return success;
    }

    /**
     * 复制文件到 dirPath 目录下，文件名为 fileName（可带前导分隔符）。
     */
    public static boolean copyFile(File srcFile, String dirPath, String fileName) {
        if (srcFile == null || TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
            return false;
        }
        return copyFile(srcFile.getAbsolutePath(), new File(dirPath, fileName).getAbsolutePath());
    }

    /**
     * 用 FileChannel 复制文件。
     */
    public static boolean fastCopyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        File dest = new File(destPath);
        if (!src.isFile() || !createParentDir(dest)) {
            return false;
        }
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            FileChannel inChannel = in.getChannel();
            FileChannel outChannel = out.getChannel();
            long size = inChannel.size();
            long position = 0;
            while (position < size) {
                position += inChannel.transferTo(position, size - position, outChannel);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 删除目录下的所有内容，目录本身保留。
     *
     * @return 目录不存在也算成功；不是目录时返回 false
     */
    public static boolean deleteAllInDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 删除目录及其所有内容。
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        return deleteAllInDir(dir) && dir.delete();
    }

    /**
     * 删除单个文件；文件不存在也算成功。
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * 删除旧文件并确保父目录存在，供随后写入新文件。
     */
    public static boolean createFileByDeleteOldFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            return false;
        }
        if (!createParentDir(file)) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取 assets 下的文本文件（UTF-8），失败返回空串。
     */
    public static String readAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return new String(readStream(in), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 读取整个文件，失败返回 null。
     */
    public static byte[] readData(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 覆盖写入整个文件。
     */
    public static boolean writeData(String path, byte[] data) {
        File file = new File(path);
        if (data == null || !createParentDir(file)) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean isPNGFile(String path) {
        return path != null && path.toLowerCase().endsWith(".png");
    }

    /**
     * 粒子特效描述文件（.p）
     */
    public static boolean isParticleFile(String path) {
        return path != null && path.toLowerCase().endsWith(".p");
    }

    /**
     * 皮肤制作用的临时目录
     */
    public static String getTempSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), "temp_skin");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 由 Uri 得到文件路径：file 直接取路径，content 查询媒体库的 _data 列；取不到返回 null。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    private static boolean createParentDir(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        return parent == null || parent.exists() || parent.mkdirs();
    }

    private static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
