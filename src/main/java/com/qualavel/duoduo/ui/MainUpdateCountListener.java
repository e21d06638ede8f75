/*
 * Continues the startup task chain after the update dialog reports: only a successful upload calls
 * executeNextTask, and coin callbacks are ignored.
 */
package com.qualavel.duoduo.ui;

import common.support.download.update.UpdateCountListener;

/**
 * 更新弹框上报回调
 */
class MainUpdateCountListener implements UpdateCountListener {

    private final MainCheckUpdateListener parent;

    MainUpdateCountListener(MainCheckUpdateListener parent) {
        this.parent = parent;
    }

    @Override
    public void reportUpload(boolean success) {
        if (success) {
            parent.runnable.activity.executeNextTask();
        }
    }

    @Override
    public void receiverCoin(String coin, String taskType) {

    }
}
