/*
 * Opens an ad reward page through a deep-link intent and gives that page a reward checker. The
 * page is described by a SuperDoublePage, which is serialized to JSON, Base64-encoded and
 * URL-encoded, then appended to the link. The static requestReward travels in the intent extras.
 * When the page invokes it, it asks the server for the earned amount, answers the page through its
 * callback, and notifies the listener saved by the latest jumpToSuperCoinPage call.
 */
package com.brinotia.jb.combusiness.cash.superdouble;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.elvenor.advlib.__remote__.ui.incite.common.IRequestReward;
import com.elvenor.advlib.__remote__.ui.incite.common.IRewardCallback;
import com.elvenor.advlib.ui.front.ADBrowser;
import com.brinotia.jb.combusiness.cash.bean.EarnMoneyCompleteResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DigitalUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class SuperDoubleHelper {
    /**
     * Static, so only the most recent caller's listener is kept. requestReward reads it later,
     * once the server answers.
     */
    private static SuperDoubleTaskResultListener _taskResultListener;

    /**
     * 跳转到超级赚币页面
     *
     * @param activity 当前页面
     */
    public static void jumpToSuperCoinPage(Context activity,
                                           SuperDoubleTaskResultListener listener) {
        _taskResultListener = listener;
        StringBuilder url = new StringBuilder();
        url.append("aiclkdp://nsdk_innerlink/com.elvenor.advlib.ui.front.InciteADActivity/");
        url.append("/application%2fjavaxapi/");
        String jsonStr = JsonUtil.jsonFromObject(new SuperDoublePage());
        // Base64.DEFAULT wraps long output with line breaks. URL-encoding then escapes those
        // breaks together with '+', '/' and '=', so the payload fits into the link.
        String base64Str = Base64.encodeToString(jsonStr.getBytes(), Base64.DEFAULT);
        String encodeStr = "";
        try {
            encodeStr = URLEncoder.encode(base64Str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // If URL-encoding threw, the link ends after the fixed prefix and carries no payload.
        if (!TextUtils.isEmpty(encodeStr)) {
            url.append(encodeStr);
        }
        try {
            Intent intent = ADBrowser.getAiclkDpIntent(activity, url.toString());

            Bundle bundle = new Bundle();
            // The checker is stored under the simple class name of IRequestReward; putSerializable
            // requires that interface type to be Serializable.
            bundle.putSerializable(IRequestReward.class.getSimpleName(), requestReward);
            intent.putExtras(bundle);

            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务器校验金额
     */
    private static IRequestReward requestReward = (bundle, iRewardCallback) -> {
        final int cpm = bundle.getInt("dspCpm", 0);
        CQRequestTool.moneyWithdrawTaskComplete(BaseApp.getContext(), EarnMoneyCompleteResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap map) {
                        map.put("cpcAmount", cpm);
                        return map;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        EarnMoneyCompleteResponse response = (EarnMoneyCompleteResponse) data;
                        // If the response or its data is null, neither iRewardCallback method is
                        // called and the listener is not notified.
                        if (response != null && response.data != null) {
                            Bundle bundle = new Bundle();
                            // The page receives the amount converted by changeF2Y as a string,
                            // while the listener gets the raw integer earnMoney.
                            bundle.putString("reward_num", DigitalUtils.changeF2Y(response.data.earnMoney) + "");
                            iRewardCallback.onSuccess(bundle);
                            if (_taskResultListener != null) {
                                _taskResultListener.onTaskCompleted(response.data.earnMoney);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        Bundle bundle = new Bundle();
                        // The server message is forwarded to the page under errMessage; the task
                        // listener is not told about failures.
                        bundle.putString("errMessage", msg);
                        iRewardCallback.onFail(bundle);
                    }
                });

        //打点
        Map<String, String> jsonObject = new HashMap<>();
        // The logged value is the cpm read from the bundle, converted to a string, whatever the
        // request later returns.
        jsonObject.put("num", String.valueOf(cpm));
        CountUtil.doClick(1, 3476, jsonObject);
    };
}
