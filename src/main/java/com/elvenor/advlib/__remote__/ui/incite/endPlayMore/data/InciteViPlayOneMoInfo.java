package com.elvenor.advlib.__remote__.ui.incite.endPlayMore.data;

import java.util.Map;

/**
 * 再看一个视频的配置：弹窗配置与第几次播放对应的金币范围（如 "50-150"）
 */
public class InciteViPlayOneMoInfo {
    private InciteViPlayOneDialogInfo dialogInfo;
    private Map<Integer, String> playInfo;

    public InciteViPlayOneDialogInfo getDialogInfo() {
        return dialogInfo;
    }

    public Map<Integer, String> getPlayInfo() {
        return playInfo;
    }
}
