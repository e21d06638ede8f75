/*
 * Continues MainActivity's startup task chain after an update check. Every outcome calls
 * executeNextTask, except when the update dialog is shown; there, MainUpdateCountListener makes
 * that call later.
 */
package com.qualavel.duoduo.ui;

import common.support.download.update.CheckUpdateListener;
import common.support.download.update.UpdateHelper;
import common.support.download.update.UpdateManager;
import common.support.download.update.VersionData;

/**
 * 检测app更新
 */
class MainCheckUpdateListener implements CheckUpdateListener {

    final MainActivity.UpdateRunnable runnable;

    MainCheckUpdateListener(MainActivity.UpdateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(boolean isUpdate, VersionData versionData) {
        if (!isUpdate || versionData == null) {
            runnable.activity.executeNextTask();
            return;
        }
        // The dialog appears when the hint is due or the update is forced, and only if the
        // activity is not finishing. Otherwise the chain moves on at once.
        if (UpdateHelper.shouldShowUpdateHint(runnable.activity.getApplicationContext()) || versionData.isForceUpdate()) {
            if (!runnable.activity.isFinishing()) {
                UpdateManager.getInstance().showUpdateDialog(runnable.activity, versionData, runnable.activity.viewPager, new MainUpdateCountListener(this));
            } else {
                runnable.activity.executeNextTask();
            }
        } else {
            runnable.activity.executeNextTask();
        }
    }

    @Override
    public void onFail(int type, String errorMsg, Object obj) {
        // A failed check still advances the chain, so it never blocks the following tasks.
        runnable.activity.executeNextTask();
    }
}
