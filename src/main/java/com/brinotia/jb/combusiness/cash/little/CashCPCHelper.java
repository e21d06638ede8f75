/*
 * Launches a reward ad page for the cash-withdrawal flow and turns its results into listener
 * calls. gotoCpcAd serializes a CpcLimitAdInfo to JSON, then Base64- and URL-encodes it onto a
 * deep-link URL. It starts the activity that ADBrowser resolves for that URL, passing the static
 * requestReward object in the intent. When the ad page asks for a reward, requestReward reports
 * the task to the server and answers through the given IRewardCallback. A local broadcast with the
 * special-task action goes to cpcTaskComplete, which compares its slot id with the one kept from
 * the last gotoCpcAd call; the receiver only fires between registerCpcReceiver and
 * unregisterCpcReceiver.
 */
package com.brinotia.jb.combusiness.cash.little;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.elvenor.advlib.__remote__.ui.incite.common.IRequestReward;
import com.elvenor.advlib.__remote__.ui.incite.common.IRewardCallback;
import com.elvenor.advlib.ui.front.ADBrowser;
import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.bean.CashHomeBean;
import com.brinotia.jb.combusiness.cash.bean.TaskCompleteResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DigitalUtils;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 现金cpc辅助类 
 */
public class CashCPCHelper {

    /**
     * The local receiver filters on this action, and cpcTaskComplete checks it again, so an intent
     * passed in directly with another action is ignored.
     */
    private static final String CPC_CASH_TASK_ACTION = "com.elvenor.advlib.special_task";

    /**
     * Static so that the static requestReward object, which has no instance, can reach it; setting
     * a listener replaces the previous one for both paths.
     */
    private static CashCpcListener cashCpcListener;

    public interface CashCpcListener {
        void taskComplete(String adCodeId, int adSceneType, double adRewardAmount, boolean isPreload);
        void rewardComplete();
    }

    private Context context;
    /**
     * Last home data passed to gotoCpcAd, overwritten even when that argument is null.
     */
    private CashHomeBean cashHomeBean;
    /**
     * Slot id of the last launched ad; a normal completion is reported only when the broadcast's
     * slot id equals it, so completions before any gotoCpcAd call are ignored.
     */
    private String adCode;
    /**
     * Keeps repeated registerCpcReceiver calls from registering the receiver more than once.
     */
    private boolean cpcBroadcastRegistered = false;


    private CashCPCHelper() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches Inner, with no
     * explicit locking.
     */
    static class Inner {
        private static final CashCPCHelper INSTANCE = new CashCPCHelper();
    }

    public static CashCPCHelper getInstance() {
        return CashCPCHelper.Inner.INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setCashCpcListener(CashCpcListener cashCpcListener) {
        CashCPCHelper.cashCpcListener = cashCpcListener;
    }

    /**
     * Persisted through SPUtils under key_is_preload_complete with default false; cpcTaskComplete
     * sets it true on a preload result and false on a normal completion.
     */
    public boolean isPreloadComplete() {
        return SPUtils.getBoolean(BaseApp.getContext(), "key_is_preload_complete", false);
    }

    public void setPreloadComplete(boolean isPreload) {
        SPUtils.putBoolean(BaseApp.getContext(), "key_is_preload_complete", isPreload);
    }
    
    // 跳转CPC广告页面
    public void gotoCpcAd(Context context, CashHomeBean cashHomeBean, boolean isCashAdPreload){
        // Assigned before the null checks, so a null argument also clears the kept home data.
        this.cashHomeBean = cashHomeBean;
        if(cashHomeBean == null){
            return;
        }
        if(context == null){
            return;
        }

        // Kept for cpcTaskComplete, which matches incoming broadcasts against this slot id.
        adCode = cashHomeBean.pettyWithdrawAdPositionId;
        // Used only in the tip texts; the page's reward extra comes from pettyWithdrawAliveAmount
        // instead.
        String amount = String.valueOf(DigitalUtils.changeF2Y(cashHomeBean.pettyWithdrawPullNewAmount));
        // IClicash广告内容
        String url = "aiclkdp://nsdk_innerlink/com.elvenor.advlib.ui.front.InciteADActivity//application%2fjavaxapi/";
        final CpcLimitAdInfo limitAdInfo = new CpcLimitAdInfo();
        limitAdInfo.adslotid = adCode;
        limitAdInfo.source = "101";
        limitAdInfo.activity_type = "101";
        limitAdInfo.taskAtn = "101";
        limitAdInfo.pkgname = context.getResources().getString(R.string.app_name);
        // 0为提现，1为赚钱
        limitAdInfo.scene = "0";
        // Both flags follow the preload argument: true gives 1 and 1, false gives 0 and 0.
        limitAdInfo.unlimitedReq = isCashAdPreload ? 1 : 0;
        limitAdInfo.extra = "";
        limitAdInfo.isPreload = isCashAdPreload ? 1 : 0;
        CpcLimitAdInfo.Tip tip = new CpcLimitAdInfo.Tip();
        tip.pkgname = context.getResources().getString(R.string.app_name);
        tip.active_name = "赚钱任务";
        // Each tip embeds the amount string; with amount "3" the title tip reads 激活3元提现特权.
        tip.active_name2 = String.format("%s元提现特权", amount);
        tip.title_tip = String.format("激活%s元提现特权", amount);
        tip.play_tip = String.format("还差1步解锁%s元提现特权！", amount);
        tip.install_tip = String.format("下载安装APP并打开试玩1分钟，\n即可解锁%s元提现特权", amount);
        tip.download_tip = String.format("下载安装APP并打开试玩1分钟，\n即可解锁%s元提现特权", amount);
        limitAdInfo.tips = tip;
        // Stays empty if URL encoding throws, and then the bare URL is launched without
        // parameters.
        String base64Params = "";
        // getBytes uses the platform default charset, and Base64.DEFAULT wraps long output with
        // line breaks, which URLEncoder then escapes along with +, / and =.
        String base64 = Base64.encodeToString(new Gson().toJson(limitAdInfo).getBytes(), Base64.DEFAULT);
        try {

            base64Params = URLEncoder.encode(base64, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The encoded payload is appended straight after the URL's trailing slash.
        final String finalAdUrl = !(TextUtils.isEmpty(base64Params)) ?
                url + base64Params : url;
        try {
            // Any exception while building or starting the intent is printed and swallowed, and
            // gotoCpcAd still returns normally.
            Intent intent = ADBrowser.getAiclkDpIntent(context, finalAdUrl);
            Bundle bundle = new Bundle();
            // The reward handler travels as a Serializable extra keyed by the simple name
            // IRequestReward.
            bundle.putSerializable(IRequestReward.class.getSimpleName(), requestReward);
            intent.putExtra("special_reward", String.valueOf(DigitalUtils.changeF2Y(cashHomeBean.pettyWithdrawAliveAmount)));
            intent.putExtra("special_unit", "现金");
            // putExtras merges the bundle into the extras already set, so the two string extras
            // stay in place.
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // IClicash奖励回调 IRequestReward
    private static IRequestReward requestReward = new IRequestReward() {
        // Created in a static context, so it holds no reference to a CashCPCHelper instance and
        // reaches the listener only through the static field.
        @Override
        public void requestReward(Bundle bundle, final IRewardCallback paramIRewardCallback) {
            // Each reward request reports a task with taskType 2; the incoming bundle is not read.
            CQRequestTool.littleWithdrawTaskComplete(BaseApp.getContext(),
                    TaskCompleteResponse.class,
                    new NetUtils.OnPostNetDataListener() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap params) {
                            params.put("taskType", 2);
                            return params;
                        }

                        @Override
                        public void onSuccess(Object o) {
                            TaskCompleteResponse data = (TaskCompleteResponse) o;
                            // A response without a data body triggers neither the toast nor either
                            // callback method.
                            if (data != null && data.data != null) {
                                ToastUtils.showCustomToast(BaseApp.getContext(),
                                        String.format("恭喜获得%s元！",DigitalUtils.changeF2Y(data.data.taskMoney)));
                                // 成功回调给ICLICASH
                                Bundle bundle = new Bundle();
                                bundle.putString("success", "success");
                                // The ad side is answered first, so rewardComplete runs only after
                                // the success bundle is delivered.
                                paramIRewardCallback.onSuccess(bundle);
                                // 通知监听者奖励已领取
                                if (cashCpcListener != null) {
                                    cashCpcListener.rewardComplete();
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String msg, Object o) {
                            Bundle bundle = new Bundle();
                            bundle.putString("errMessage", msg);
                            // Only the server message is passed back under errMessage; the code is
                            // dropped and the local listener is not called.
                            paramIRewardCallback.onFail(bundle);
                        }
                    });
        }
    };

    // IClicash任务完成
    public void cpcTaskComplete(Intent intent) {

        // A null action or any other exception is printed and swallowed here.
        try {
            // cpc完成广告广播接收
            if (intent.getAction().equals(CPC_CASH_TASK_ACTION)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    new StringBuilder("result = ").append(bundle.toString());
                    // Status "0" with a matching slot id counts as a normal completion, and status
                    // "-1" with preload "1" as a preload result. Any other combination does
                    // nothing.
                    String rewardStatus = bundle.getString("status");
                    // "0" = 激活正常完成
                    // "-1" = 激活没有完成
                    // adslotid是iclicash的广告id
                    String adSlotId = bundle.getString("adslotid");
                    // 没有adslotid时使用laxin_slotid
                    if (TextUtils.isEmpty(adSlotId)) {
                        adSlotId = bundle.getString("laxin_slotid");
                    }
                    // 预加载完成回调
                    String preload = bundle.getString("preload");
                    // 当前广告的赔付价格（未使用）
                    bundle.getInt("dsp_cpm");
                    // 广告场景类型，默认0
                    int adSceneType = bundle.getInt("ad_scene", 0);
                    // 当前广告实际可获得现金，默认0.3
                    double adRewardAmount = bundle.getDouble("task_cash_num", 0.3);
                    // 激活完成后正常走回调
                    if ("0".equals(rewardStatus) && !TextUtils.isEmpty(adCode) && adCode.equals(adSlotId)) {
                        // A normal completion clears the persisted preload flag and reports
                        // isPreload false with the stored slot id.
                        setPreloadComplete(false);
                        if (cashCpcListener != null) {
                            cashCpcListener.taskComplete(adCode, adSceneType, adRewardAmount, false);
                        }
                    } else if ("-1".equals(rewardStatus) && "1".equals(preload)) {
                        // Slot ids are not compared on this path, so adCode is reported as stored,
                        // null if gotoCpcAd never set it.
                        setPreloadComplete(true);
                        if (cashCpcListener != null) {
                            cashCpcListener.taskComplete(adCode, adSceneType, adRewardAmount, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 注册CPC广播
    public void registerCpcReceiver(Context context) {
        // Registers with the context's LocalBroadcastManager, so only broadcasts sent through that
        // manager arrive.
        if (!cpcBroadcastRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(CPC_CASH_TASK_ACTION);
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
            cpcBroadcastRegistered = true;
        }
    }

    // 取消注册CPC广播
    public void unregisterCpcReceiver(Context context) {
        // The flag is cleared before unregistering, so a later registerCpcReceiver registers again
        // even if the unregister call threw.
        cpcBroadcastRegistered = false;
        try{
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // cpc广播接收监听
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same path as an intent passed straight to cpcTaskComplete.
            cpcTaskComplete(intent);
        }
    };
}
