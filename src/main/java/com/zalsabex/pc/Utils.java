package com.zalsabex.pc;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 皮肤制作的工具方法：assets 读取复制、文件按行读取、resources.arsc 的小端字节读写
 */
public class Utils {

    private static final String TAG = "ResMain";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /** 复制 assets/skins 下的皮肤模板到 desPath */
    public static void copySkinFromAssets(Context context, String skinName, String desPath) throws IOException {
        copyAsset(context, "skins/" + skinName, desPath);
    }

    /** 复制 assets/particle 下的默认粒子文件到 desPath */
    public static void copyAnimFileFromAssets(Context context, String fileName, String desPath) throws IOException {
        copyAsset(context, "particle/" + fileName, desPath);
    }

    /** 读取 assets/skins 下的配置文件内容，读不到时为 null */
    public static String readSkinDataFromAssets(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open("skins/" + fileName);
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            log("read skin data failed: " + fileName);
            return null;
        }
    }

    /** 按行读取文件，行与行之间以换行相连；读不到时为 null */
    public static String readLineByLine(String path) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            try {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    if (sb.length() > 0) {
                        sb.append('\n');
                    }
                    sb.append(line);
                }
                return sb.toString();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            log("read file failed: " + path);
            return null;
        }
    }

    private static void copyAsset(Context context, String assetPath, String desPath) throws IOException {
        File des = new File(desPath);
        if (des.getParentFile() != null && !des.getParentFile().exists()) {
            des.getParentFile().mkdirs();
        }
        InputStream in = context.getAssets().open(assetPath);
        OutputStream out = new FileOutputStream(des);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    /** int 转为小端字节序的 4 个字节 */
    public static byte[] int2Byte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static String bytesToHexString(byte[] src) {
        StringBuilder sb = new StringBuilder();
        if (src == null) {
            return null;
        }
        for (byte b : src) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** 读取 offset 处小端的 int */
    public static int byte2Int(byte[] src, int offset) {
        return (src[offset] & 0xff) | (src[offset + 1] & 0xff) << 8 | (src[offset + 2] & 0xff) << 16 | (src[offset + 3] & 0xff) << 24;
    }

    /** 读取 offset 处小端的 short */
    public static short byte2Short(byte[] src, int offset) {
        return (short) ((src[offset] & 0xff) | (src[offset + 1] & 0xff) << 8);
    }

    /** 在 offset 处写入小端的 int */
    public static void writeInt(byte[] des, int offset, int value) {
        System.arraycopy(int2Byte(value), 0, des, offset, 4);
    }
}
