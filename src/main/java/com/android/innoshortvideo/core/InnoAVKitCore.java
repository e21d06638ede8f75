package com.android.innoshortvideo.core;

import android.content.Context;
import android.util.Log;

import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVInterface.IMediaBaseProcessSession;
import com.android.innoshortvideo.core.InnoAVSession.AVSessionImpl;
import com.android.innoshortvideo.core.InnoAVSession.ExportSession;
import com.android.innoshortvideo.core.InnoAVSession.MediaProcessSession;

/**
 * SDK 入口：加载媒体库，按类型创建会话
 */
public class InnoAVKitCore {

    private static final String TAG = "InnoAVKitCore";
    private static volatile boolean sLibrariesLoaded;

    /** 只加载一次媒体编解码库；库不存在时只记日志，依赖它的调用各自报错 */
    public static synchronized void loadLibrariesOnce() {
        if (sLibrariesLoaded) {
            return;
        }
        sLibrariesLoaded = true;
        try {
            System.loadLibrary("mediacore");
        } catch (UnsatisfiedLinkError e) {
            Log.w(TAG, "media core library not loaded: " + e.getMessage());
        }
    }

    /** CAMERA_RECORD：拍摄/推流会话；MEDIA_EDIT：编辑导出会话 */
    public static IInnoCommonSession createAVSession(Context context, InnoMediaTypeDef.SessionType type) {
        if (type == InnoMediaTypeDef.SessionType.CAMERA_RECORD) {
            return new AVSessionImpl(context);
        }
        return new ExportSession(context);
    }

    /** 取帧、读媒体信息的基础处理会话 */
    public static IMediaBaseProcessSession createAVBaseProcessSession() {
        return new MediaProcessSession();
    }
}
