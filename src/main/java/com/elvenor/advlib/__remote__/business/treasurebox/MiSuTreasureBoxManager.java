/*
 * Tracks the three tasks of a treasure box: a one-minute trial play, a download-and-install task,
 * and a landing-page visit. Each task is tied to a fixed slot id and task id.
 * isNeedTracePlayOneMinute decides from slot and install state whether play time should be
 * tracked. beginOneMinutePlay stores the ad in the singleton and starts a PlayUtils countdown that
 * calls back onPlayFinish. Every completion path ends in sendTaskComplete, which sends a local
 * broadcast with a JSON extra and clears the slot's stored value.
 */
package com.elvenor.advlib.__remote__.business.treasurebox;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.response.NativeMaterial;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.LocalBroadCastMgr;
import com.elvenor.advlib.__remote__.ui.incite.specialcashtask.WqculogUtil;
import com.elvenor.advlib.__remote__.ui.utils.PlayUtils;
import com.elvenor.advlib.__remote__.utils.LogMan;

import java.util.HashMap;

import org.json.JSONObject;

public class MiSuTreasureBoxManager implements PlayUtils.OnPlayFinishCallback {

    /**
     * Bundle keys for the broadcast sent by sendTaskComplete.
     */
    public static String STATUS = "status";
    public static String EXTRA = "extra";

    /**
     * Each slot id is paired with the task id that sendTaskComplete reports for it.
     */
    public static String DOWNLOAD_SLOT_ID = "9001673";
    public static String DOWNLOAD_TASK_ID = "10005";

    public static String LANDPAGE_SLOT_ID = "9001674";
    public static String LANDPAGE_TASK_ID = "10006";

    public static String PLAY_ONE_MINUTE_SLOT_ID = "9001672";
    public static String PLAY_ONE_MINUTE_TASK_ID = "10003";

    @Nullable
    private AdsObject mAdsObject;
    /**
     * Play time, in milliseconds, handed to PlayUtils. beginOneMinutePlay overwrites it on every
     * call.
     */
    protected int checkPlayTimeGap = 1000 * 60;

    /**
     * The holder class builds the instance only when getInstance is first called.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private final static MiSuTreasureBoxManager INSTANCE = new MiSuTreasureBoxManager();
    }

    public static MiSuTreasureBoxManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static boolean isMiSuTreasureBoxSlotId(String slotId) {
        return TextUtils.equals(PLAY_ONE_MINUTE_SLOT_ID, slotId) || TextUtils.equals(DOWNLOAD_SLOT_ID, slotId) || TextUtils.equals(LANDPAGE_SLOT_ID, slotId);
    }

    /**
     * 是否需要跟踪应用是否试玩1分钟
     */
    public static boolean isNeedTracePlayOneMinute(@NonNull AdsObject adsObject) {
        // Returns true only when the package name is non-empty, the slot is the trial-play slot or
        // the download slot, and the app is already installed. An uninstalled app only logs its h5
        // and click URLs, and the landing-page slot always returns false.
        String slotId = adsObject.getAdslotId();
        String packageName = adsObject.getPackageName();
        int ideaId = adsObject.getIdeaId();
        boolean needTrace = false;

        if (!TextUtils.isEmpty(packageName)) {

            if (TextUtils.equals(slotId, PLAY_ONE_MINUTE_SLOT_ID)) {// 米速宝箱第二个位置试玩1分钟任务
                String searchId = adsObject.search_id;

                if (APKUtils.checkApkExist(ContextUtils.getAppContext(), packageName)) {
                    LogMan.wqculog("米速宝箱第二个位置试玩1分钟任务，当前应用已经安装，应用 = " + packageName +
                            ", 创意ID = " + ideaId + ", searchId = " + searchId);
                    needTrace = true;
                } else {
                    String h5Url = null;
                    String cUrl = null;

                    if (adsObject.native_material != null) {
                        h5Url = adsObject.native_material.h5_url;
                        cUrl = adsObject.native_material.c_url;
                    }

                    LogMan.wqculog("米速宝箱第二个位置试玩1分钟任务，当前应用未安装，应用 = " + packageName +
                            ", 创意ID = " + ideaId + ", searchId = " + searchId + ", h5Url = " + h5Url + ", cUrl = " + cUrl);
                }
            } else if (TextUtils.equals(slotId, DOWNLOAD_SLOT_ID)) {// 米速宝箱第三个位置拉新任务
                String searchId = adsObject.search_id;

                if (APKUtils.checkApkExist(ContextUtils.getAppContext(), packageName)) {
                    LogMan.wqculog("米速宝箱第三个位置试玩1分钟任务，当前应用已经安装，应用 = " + packageName +
                            ", 创意ID = " + ideaId + ", searchId = " + searchId);
                    needTrace = true;
                } else {
                    String h5Url = null;
                    String cUrl = null;

                    if (adsObject.native_material != null) {
                        h5Url = adsObject.native_material.h5_url;
                        cUrl = adsObject.native_material.c_url;
                    }

                    LogMan.wqculog("米速宝箱第三个位置，当前应用未安装，应用 = " + packageName +
                            ", 创意ID = " + ideaId + ", searchId = " + searchId + ", h5Url = " + h5Url + ", cUrl = " + cUrl);
                }

            }
        }

        return needTrace;
    }

    /**
     * Stores the ad in the shared field, so onPlayFinish reports whichever ad was passed to the
     * latest call, even if an earlier countdown is still running.
     */
    public void beginOneMinutePlay(@NonNull AdsObject adsObject) {
        mAdsObject = adsObject;

        String packageName = adsObject.getPackageName();

        // The trial-play slot waits 60000 ms. Every other slot, including the download slot, waits
        // 3000 ms.
        if (TextUtils.equals(PLAY_ONE_MINUTE_SLOT_ID, adsObject.getAdslotId())) {// 米速宝箱第二个位置试玩1分钟任务
            checkPlayTimeGap = 1000 * 60;
        } else {// 米速宝箱第三个位置拉新任务
            checkPlayTimeGap = 1000 * 3;
        }

        // A new PlayUtils is created on each call, with this manager as the finish callback.
        PlayUtils playUtils = new PlayUtils(mAdsObject, checkPlayTimeGap, this, false);
        playUtils.startCountDown();
        LogMan.wqculog("开始米速宝箱计时试玩，当前流量消耗：0" + ", 栏位ID = " + adsObject.getAdslotId() + ", packageName = " + packageName);
    }

    /**
     * 米速宝箱跳转落地页1秒钟任务
     */
    public void sendLandPageTaskComplete(@NonNull AdsObject adsObject) {
        // Reports the landing-page task against its fixed task and slot ids without checking the
        // ad's own slot.
        sendTaskComplete(LANDPAGE_TASK_ID, LANDPAGE_SLOT_ID, adsObject);
        LogMan.wqculog("米速宝箱跳转落地页1秒钟任务完成" + ", 广告标题 = " + adsObject.getTitle() + " , 应用名称 = " + adsObject.getAppName());
    }

    /**
     * 米速宝箱第三个位置拉新任务
     */
    public void sendInstallTaskComplete(@Nullable AdsObject adsObject) {
        // Reports only if the ad belongs to the download slot. A null ad or any other slot is
        // ignored.
        if (adsObject != null && TextUtils.equals(adsObject.getAdslotId(), DOWNLOAD_SLOT_ID)) {
            LogMan.wqculog("米速宝箱第三个位置拉新任务下载安装完成");
            sendTaskComplete(DOWNLOAD_TASK_ID, DOWNLOAD_SLOT_ID, adsObject);
        }
    }

    /**
     * 米速宝箱第三个位置拉新任务，按栏位与应用信息上报
     */
    public void sendInstallTaskComplete(@NonNull String slotId, @Nullable String appTitle, @NonNull String appName) {
        if (TextUtils.equals(slotId, DOWNLOAD_SLOT_ID)) {
            // Builds a bare AdsObject whose native material carries only the given title and app
            // name, so the report can go through the same sendTaskComplete path as a real ad.
            AdsObject adsObject = new AdsObject();
            NativeMaterial nativeMaterial = new NativeMaterial();
            nativeMaterial.app_name = appName;
            nativeMaterial.title = appTitle;
            adsObject.native_material = nativeMaterial;
            LogMan.wqculog("米速宝箱第三个位置拉新任务下载安装完成");
            sendTaskComplete(DOWNLOAD_TASK_ID, DOWNLOAD_SLOT_ID, adsObject);
        }
    }

    /**
     * Reports based on the slot of the stored ad. The trial-play slot sends the trial task, and
     * the download slot sends the download task. Any other slot, or no stored ad, sends nothing.
     */
    private void sendOneMinutePlayTaskComplete() {
        if (mAdsObject != null) {
            String slotId = mAdsObject.getAdslotId();

            if (TextUtils.equals(PLAY_ONE_MINUTE_SLOT_ID, slotId)) {// 米速宝箱当前广告在第二个位置
                LogMan.wqculog("米速宝箱试玩1分钟任务完成");
                sendTaskComplete(PLAY_ONE_MINUTE_TASK_ID, PLAY_ONE_MINUTE_SLOT_ID, mAdsObject);
            } else if (TextUtils.equals(DOWNLOAD_SLOT_ID, slotId)) {// 米速宝箱当前广告在第三个位置
                LogMan.wqculog("米速宝箱第三个位置拉新栏位出拉活物料，且试玩1分钟任务完成");
                sendTaskComplete(DOWNLOAD_TASK_ID, DOWNLOAD_SLOT_ID, mAdsObject);
            }
        }
    }

    /**
     * The extra JSON always carries task_id, cpc_aid (the slot id) and the source tag. Title and
     * app_name are added only when an ad is given.
     */
    private void sendTaskComplete(@NonNull String taskId, @NonNull String slotId, @Nullable AdsObject adsObject) {
        HashMap<String, String> map = new HashMap<>();
        map.put("task_id", taskId);
        map.put("cpc_aid", slotId);
        map.put("source", "together_treasurebox");

        String title = null;
        String appName = null;

        if (adsObject != null) {
            title = adsObject.getTitle();
            appName = adsObject.getAppName();
            map.put("title", title);
            map.put("app_name", appName);
        }

        JSONObject object_extra = new JSONObject(map);

        Bundle b = new Bundle();
        String extra = object_extra.toString();
        b.putString(EXTRA, extra);
        // The status string is always "0" on this path.
        b.putString(STATUS, "0");

        // The broadcast action is looked up under "action_special_task" and sent through the app
        // context.
        LocalBroadCastMgr.sendMessage(ContextUtils.getAppContext(), LocalBroadCastMgr.actionMap.get("action_special_task"), b);
        LogMan.wqculog("米速宝箱广播发送完成，任务id =" + taskId + "，栏位id =" + slotId + ", 广告标题 = " + title + ", 应用名称 = " + appName);

        // Clears the per-slot stored value after reporting. For example, the download slot clears
        // key "sp_treasure_task_misu9001673".
        UniBundle.putString("sp_treasure_task_misu" + slotId, null);
    }

    @Override
    public void onPlayFinish(boolean localCheck) {
        // Reports and logs completion only when PlayUtils passes false. A value of true does
        // nothing here.
        if (!localCheck) {
            sendOneMinutePlayTaskComplete();
            WqculogUtil.logEvent(mAdsObject, "米速宝箱试玩任务完成", "上报REPORT_USE_APP_ONE_MIN", "");
        }
    }
}
