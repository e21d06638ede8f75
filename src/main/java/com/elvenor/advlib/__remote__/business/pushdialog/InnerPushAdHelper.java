/*
 * A process-wide singleton that shows in-app "push" ads at set times in the day. Each ad appears
 * as an InciteOpenPopupWindow at the top of the current activity. The config's interval list holds
 * times in seconds. The first delay is interval[count] × 1000 minus ActivityStack's day use time.
 * Each later delay is the gap between two neighbouring entries. The runnable counts each show and
 * stores the count in UniBundle, requests an ad and posts itself again. startWork runs only in the
 * main process; reStart resumes the task after stopTask. State is split between the static flags
 * isInited and isStartTasked and the instance's config and count.
 */
package com.elvenor.advlib.__remote__.business.pushdialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.util.HandlerUtil;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.__remote__.ui.incite.ActivityStack;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.core.AdRequestParam;
import com.elvenor.advlib.core.IMultiAdObject;
import com.elvenor.advlib.core.IMultiAdRequest;
import com.elvenor.advlib.trdparty.unionset.network.BiddingConfig;
import com.elvenor.advlib.trdparty.unionset.network.PushConfigEntity;

public class InnerPushAdHelper {

    public static final String INNER_PUSH = "inner_push";
    /**
     * Set as soon as startWork passes the process check, even when the config then turns out to be
     * invalid; reStart needs it to be true.
     */
    private static boolean isInited;
    /**
     * True while a run is scheduled. stopTask clears it, and it blocks startWork and reStart from
     * starting a second chain.
     */
    private static boolean isStartTasked;
    private final Context mContext = ContextUtils.getAppContext();
    private PushConfigEntity mPushConfigBean;
    private int nowShowCount;

    /**
     * Trace with interval [60, 120, 300] and count 0: the first run makes count 1 and waits (120 −
     * 60) × 1000 = 60000 ms, the next makes count 2 and waits 180000 ms. At count 3, isValid
     * fails, getDelayTime returns 0, and no further post is made.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isStartTasked) {
                nowShowCount++;
                UniBundle.putInt("sp_fake_dialog_show", nowShowCount);
                if (mPushConfigBean.interval == null || nowShowCount > mPushConfigBean.interval.size()) {
                    stopTask();
                }
                LogMan.d(INNER_PUSH, "站内push完成任务，当次：" + nowShowCount);
                getInstance().request();
            }
            // Removes any other queued copy of this runnable before posting, so at most one stays
            // pending.
            HandlerUtil.getMainHandler().removeCallbacks(this);
            long delayTime = getDelayTime(false);
            if (delayTime > 0) {
                HandlerUtil.getMainHandler().postDelayed(this, delayTime);
            }
        }
    };


    public static InnerPushAdHelper getInstance() {
        return FakePushAdHelperHolder.instance;
    }

    /**
     * Holder class: the single instance is built when getInstance is first called.
     */
    private static class FakePushAdHelperHolder {
        static final InnerPushAdHelper instance = new InnerPushAdHelper();
    }

    public static void startWork() {
        if (!ICliFactory.isMainProcess || isStartTasked) {
            return;
        }
        LogMan.d(INNER_PUSH, "开始站内push任务");
        isInited = true;
        PushConfigEntity pushConfigBean = BiddingConfig.getInstance().getPushEntityConfig();
        if (pushConfigBean == null || pushConfigBean.isOn != 1 || TextUtils.isEmpty(pushConfigBean.slotid) || pushConfigBean.interval == null || pushConfigBean.interval.size() <= 0) {
            return;
        }
        int count = 0;
        // On the same day, counting resumes from the stored value; a new day starts again at 0.
        // The date is tracked under INNER_PUSH, while the count is stored under
        // "sp_fake_dialog_show".
        if (!DateUtils.isNewDay(INNER_PUSH)) {
            count = UniBundle.getInt("sp_fake_dialog_show");
            // With three intervals and three shows already stored, nothing is scheduled until the
            // next day.
            if (count >= pushConfigBean.interval.size()) {
                LogMan.d(INNER_PUSH, "站内push任务超过次数限制当前：" + count);
                return;
            }
        }
        LogMan.d(INNER_PUSH, "站内push任务");
        getInstance().setConfig(pushConfigBean, count).start();
    }

    public InnerPushAdHelper setConfig(PushConfigEntity pushConfigBean, int nowShowCount) {
        mPushConfigBean = pushConfigBean;
        this.nowShowCount = nowShowCount;
        return this;
    }

    /**
     * Schedules only for a positive delay. With interval[0] = 60 and a day use time of 45000, it
     * waits 15000 ms. Once the use time passes the mark, nothing is scheduled.
     */
    public void start() {
        long delayTime = getDelayTime(true);
        if (delayTime > 0) {
            isStartTasked = true;
            HandlerUtil.getMainHandler().postDelayed(runnable, delayTime);
        } else LogMan.d(INNER_PUSH, "超过站内push设定阀值时间,不开始任务");
    }

    /**
     * Does nothing before startWork or while a run is pending. It resets the count on a new day,
     * and starts only if an interval is still left.
     */
    public void reStart() {
        if (!isInited || isStartTasked) return;

        if (DateUtils.isNewDay(INNER_PUSH))
            nowShowCount = 0;
        if (isValid()) {
            start();
        }
    }

    private void request() {
        // Skipped while the app is in the background, but the runnable has already counted this
        // slot.
        if (ContextUtils.isInBackground()) return;
        try {
            LogMan.d(INNER_PUSH, "站内push开始请求");
            Context context = ContextUtils.getAppContext();
            String adslot_id = mPushConfigBean.slotid;
            String gdtAppid = BiddingConfig.getInstance().getGdtAppid();
            AdRequestParam requestParam = new AdRequestParam.Builder()
                    .adslotID(adslot_id)
                    .gdtAppID(gdtAppid)
                    .adType(3)
                    .bannerSize(100, 200)
                    .adLoadListener(new AdRequestParam.ADLoadListener() {
                        @Override
                        public void onADLoaded(IMultiAdObject adModel) {
                            LogMan.d(INNER_PUSH, "站内push响应");
                            // With no current activity, the loaded ad is dropped. Otherwise it is
                            // bound into a new popup anchored at the top of the activity's decor
                            // view.
                            Activity activity = ActivityStack.getInstance().getCurrentActivity();
                            if (activity != null) {
                                InciteOpenPopupWindow popupWindow = new InciteOpenPopupWindow(activity);
                                ViewGroup container = popupWindow.getRootViewGroup();
                                if (container != null) {
                                    adModel.bindView(container, new IMultiAdObject.ADEventListener() {
                                        @Override
                                        public void onADExposed() {
                                            LogMan.d(INNER_PUSH, "站内push广告展示");
                                        }

                                        @Override
                                        public void onAdClick() {
                                        }

                                        @Override
                                        public void onAdFailed(String s) {

                                        }
                                    });
                                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
                                }
                            }
                        }

                        @Override
                        public void onAdFailed(String s) {
                        }
                    }).adCount(1).build();
            // Uses a native multi-ad request from ICliFactory. A null request sends nothing, and
            // any Throwable is swallowed.
            IMultiAdRequest request = ICliFactory.obtainInstance(context).createNativeMultiAdRequest();
            if (request != null) {
                request.invokeADV(requestParam);
            }
        } catch (Throwable ignore) {

        }
    }

    public void stopTask() {
        try {
            isStartTasked = false;
            // Pending callbacks are removed only while isValid still holds. The flag is cleared in
            // every case.
            if (mContext != null && runnable != null && isValid()) {
                LogMan.d(INNER_PUSH, "站内push停止任务");
                HandlerUtil.getMainHandler().removeCallbacks(runnable);
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * Returns 0 when the config is invalid, when isFirst is false and the count is 0, or when any
     * exception is thrown. A non-positive result means nothing is scheduled.
     */
    public long getDelayTime(boolean isFirst) {
        long delayTime = 0;
        try {
            if (isValid()) {
                int delay;
                if (isFirst) {
                    delay = mPushConfigBean.interval.get(nowShowCount) * 1000;
                    delayTime = delay - ActivityStack.getInstance().getDayUseTime();
                } else {
                    if (nowShowCount > 0) {
                        delay = mPushConfigBean.interval.get(nowShowCount) * 1000;
                        // For the later runs, with interval [60, 120] and count 1, the delay is
                        // 120000 − 60000 = 60000 ms.
                        delayTime = delay - (mPushConfigBean.interval.get(nowShowCount - 1) * 1000);
                    }
                }
                LogMan.d(INNER_PUSH, "延迟" + delayTime + "毫秒 后触发请求");
            }
        } catch (Throwable ignore) {

        }
        return delayTime;
    }

    private boolean isValid() {
        // True while the count is still a valid index into the interval list.
        return mPushConfigBean != null && mPushConfigBean.interval != null && nowShowCount < mPushConfigBean.interval.size();
    }
}
