// Stand-in for the speech-recognition SDK (com.alibaba.idst.nui, a native library no registry
// serves). Plain stand-in: there is no recognizer, so a dialog never hears anything.
// The engine's model folder; this stand-in has no model files to copy into it.
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {
    public static String getModelPath(Context context) {
        return new File(context.getFilesDir(), "asr_my").getAbsolutePath();
    }

    public static boolean copyAssetsData(Context context) {
        return new File(getModelPath(context)).mkdirs() || new File(getModelPath(context)).isDirectory();
    }
}
