package common.support.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 与 raw 资源的全部字节，失败返回 null。
 */
public class ResourceUtils {

    public static byte[] readAssetData(AssetManager assets, String fileName) {
        try {
            return readAll(assets.open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] readRawData(Resources resources, int rawId) {
        try {
            return readAll(resources.openRawResource(rawId));
        } catch (IOException | Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
