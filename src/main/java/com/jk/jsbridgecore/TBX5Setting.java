/*
 * Prepares the X5 (TBS) browser core. A settings map is always applied first, then initialization
 * starts only if the core is not already up. The two start-up notifications are forwarded to an
 * optional caller callback.
 */
package com.jk.jsbridgecore;

import android.content.Context;

import com.jk.jsbridgecore.port.TbsPreInitCallback;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public final class TBX5Setting {

    public static void initTBSSettings() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    public static void initX5Environment(final Context context, final TbsPreInitCallback preInitCallback) {
        initTBSSettings();
        // When the core is already initialized no init runs and preInitCallback is never invoked,
        // so callers must not block waiting for it.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                    if (preInitCallback != null) {
                        preInitCallback.onCoreInitFinished();
                    }
                }

                @Override
                public void onViewInitFinished(boolean result) {
                    if (preInitCallback != null) {
                        preInitCallback.onViewInitFinished(result);
                    }
                }
            });
        }
    }

    public static int getTbsVersion(final Context context) {
        return QbSdk.getTbsVersion(context);
    }

}
