package skin.support.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the skin files under the app's private files dir, shared by the app and keyboard
 * processes. Each getter creates its folder if needed and returns "" when that fails.
 */
public class SkinFileUtils {

    /**
     * Downloaded and made skin packages, one file per skin.
     */
    public static String getSkinDir(Context context) {
        return getDir(context, "skins");
    }

    /**
     * Work folder for skins being made or unpacked.
     */
    public static String getTempSkinDir(Context context) {
        return getDir(context, "skins_temp");
    }

    /**
     * Key-press effect packages of custom skins.
     */
    public static String getPressBtnDir(Context context) {
        return getDir(context, "skin_press_btn");
    }

    /**
     * Particle animation packages of custom skins.
     */
    public static String getAnimDir(Context context) {
        return getDir(context, "skin_anim");
    }

    /**
     * Fonts of custom skins.
     */
    public static String getFontDir(Context context) {
        return getDir(context, "skin_font");
    }

    public static boolean isFileExists(String path) {
        return path != null && path.length() > 0 && new File(path).isFile();
    }

    private static String getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }
}
