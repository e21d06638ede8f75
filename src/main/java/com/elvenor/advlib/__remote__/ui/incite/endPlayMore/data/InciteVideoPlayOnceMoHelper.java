package com.elvenor.advlib.__remote__.ui.incite.endPlayMore.data;

import android.content.Context;

import java.util.Map;

/**
 * 再看一个视频的配置，由广告服务下发；未下发时为空，弹窗不显示
 */
public class InciteVideoPlayOnceMoHelper {
    private static volatile InciteVideoPlayOnceMoHelper instance;
    private InciteViPlayOneMoInfo mInciteViPlayOneMoInfo;

    private InciteVideoPlayOnceMoHelper() {
    }

    public static InciteVideoPlayOnceMoHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (InciteVideoPlayOnceMoHelper.class) {
                if (instance == null) {
                    instance = new InciteVideoPlayOnceMoHelper();
                }
            }
        }
        return instance;
    }

    public InciteViPlayOneMoInfo getmInciteViPlayOneMoInfo() {
        return mInciteViPlayOneMoInfo;
    }

    public Map<Integer, String> getPlayInfoMap() {
        return mInciteViPlayOneMoInfo == null ? null : mInciteViPlayOneMoInfo.getPlayInfo();
    }
}
