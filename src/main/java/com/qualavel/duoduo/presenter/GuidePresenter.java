/*
 * Drives a splash screen: a main-thread handler ticks once a second, passing the remaining count
 * to the view and showing the guide once it reaches zero, unless an ad jump is under way. A
 * flash-ad request races a 3-second timeout, and the flag needHandleFlashAd lets only the first of
 * the two act. Tapping an ad sends the user to a destination chosen by its targetType, usually as
 * an app deep link built by buildJumpUri. After stopCountdown nulls the handler, startCountdown
 * does nothing.
 */
package com.qualavel.duoduo.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qualavel.duoduo.ui.view.IGuideView;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.guide.AdBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.JumpUtils;
import common.support.utils.StringUtils;
import common.support.widget.banner.bean.MiniProgramBean;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.ad.openad.util.OpenReportUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：启动页P层
 */
public class GuidePresenter extends BasePresenter<IGuideView> {
    /**
     * Counts down by one on each tick; starting at 3, the view sees 3, 2, 1, 0 over about three
     * seconds and then the guide.
     */
    private int countdown = 3; // 倒计时
    /**
     * While this is true, the next tick still shows its step but neither reschedules nor shows the
     * guide.
     */
    public boolean adJumping = false;
    /**
     * The timeout and the network callbacks each check this first; the one that finds it true acts
     * and clears it, and the other only returns.
     */
    public boolean needHandleFlashAd = true;// 用于处理开屏广告成功和超时两个异步中的一个

    public Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no view attached the tick returns without rescheduling, so the countdown simply
            // stops.
            if (getView() == null) {
                return;
            }
            getView().showStep(countdown);
            // Example: with countdown at 1 the view shows 1, the count drops to 0 and the next
            // tick is queued; that tick shows 0 and calls showGuide.
            if (countdown == 0 || adJumping) {
                if (!adJumping) {
                    getView().showGuide();
                }
            } else {
                countdown--;
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private static void doNothing() {

    }

    private void loadFlashAd() {
        if (getView() == null) {
            return;
        }
        // Any openScreenFlag other than 1 skips the request and goes straight to the guide.
        if (ConfigUtils.openScreenFlag() != 1 && getView() != null) {
            getView().showGuide();
            return;
        }
        needHandleFlashAd = true;
        // Timeout path: if no response has been handled within 3000 ms, the guide is shown and
        // late responses are ignored.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (needHandleFlashAd && getView() != null) {
                    getView().showGuide();
                    needHandleFlashAd = false;
                }
            }
        }, 3000);
        // The elapsed time from here goes to report3605; the last argument is 1 on success and 0
        // on failure.
        long startTime = SystemClock.currentThreadTimeMillis();
        CQRequestTool.getFlashAd(BaseApp.getContext(), AdBean.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                OpenReportUtil.report3605(1, 0, 3, SystemClock.currentThreadTimeMillis() - startTime, 1);
                // The response is reported even when it arrives after the timeout, but it is then
                // discarded.
                if (!needHandleFlashAd) {
                    return;
                }
                AdBean bean = (AdBean) data;
                // Only code 200 with a non-empty data list shows the ad; anything else falls back
                // to the guide.
                if (bean.getCode() == 200 && bean.data != null && !bean.data.isEmpty()) {
                    if (getView() != null) {
                        getView().showAd(bean);
                    }
                } else {
                    dismissAd();
                }
                needHandleFlashAd = false;
            }

            @Override
            public void onFail(int code, String msg, Object tag) {
                OpenReportUtil.report3605(1, 0, 3, SystemClock.currentThreadTimeMillis() - startTime, 0);
                if (!needHandleFlashAd) {
                    return;
                }
                dismissAd();
                needHandleFlashAd = false;
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return null;
            }
        });
    }

    /**
     * Posts tick 0 right away; after stopCountdown the handler is null and this is a no-op.
     */
    private void startCountdown() {
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Removes pending ticks and drops the handler, so the countdown cannot be restarted on this
     * presenter.
     */
    public final void stopCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler = null;
        }
    }

    /**
     * Called once a flash ad has been handed to the view after the open ad failed. The ad ends on
     * its own: the view starts the countdown when the image is ready (its end shows the guide) and
     * moves on when the image can't be shown, so nothing is left to do here.
     */
    public final void handleAdDismiss() {
        doNothing();
    }

    public final void dismissAd() {
        if (getView() != null) {
            getView().showGuide();
        }
    }

    /**
     * Only the first ad item is used; target types other than the listed ones just set and reset
     * adJumping.
     */
    private void handleAd(AdBean bean) {
        adJumping = true;//用于区分是否跳转了
        AdBean.AdItemBean item = bean.data.get(0); // 取第一个广告
        if ("0".equals(item.targetType)) {
            // H5
            try {
                // Stopped before leaving so that no pending tick shows the guide after finish().
                stopCountdown();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Map<String, String> params = new HashMap<>();
                params.put("route", "webview");
                // Encoded because buildJumpUri joins raw values; an unencoded & or = in the URL
                // would split the query string.
                params.put("url", URLEncoder.encode(StringUtils.convertUrl(item.targetValue.value),"UTF-8"));
                params.put("full_screen", "" + item.fullScreen);
                params.put("custom_title", "" + item.title);
                intent.setData(buildJumpUri(params));
                getActivity().startActivity(intent);
                getActivity().finish();
            } catch (Throwable e) {

            }
        } else if ("1".equals(item.targetType)) { // 官方话题
            stopCountdown();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Map<String, String> params = new HashMap<>();
            params.put("route", "topic");
            params.put("topicId", item.targetValue.value);
            intent.setData(buildJumpUri(params));
            getActivity().startActivity(intent);
            getActivity().finish();
        } else if ("-1".equals(item.targetType)) { // 无
        } else if ("2".equals(item.targetType)) {// 第三方
            stopCountdown();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The target value is used as a complete URI; if startActivity throws, the error is
            // printed and the activity still finishes.
            intent.setData(Uri.parse(item.targetValue.value));
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getActivity().finish();
        } else if ("3".equals(item.targetType)) { // 浏览器
            try {
                // The countdown is not stopped here: the guide is shown first, and one second
                // later the URL opens in a browser using the app context.
                dismissAd();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JumpUtils.openUrlByBrowser(BaseApp.getContext(), StringUtils.convertUrl(item.targetValue.value));
                    }
                }, 1000);
            } catch (Exception e) {

            }
        } else if ("6".equals(item.targetType)) { // 小程序
            stopCountdown();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Map<String, String> params = new HashMap<>();
            if (!TextUtils.isEmpty(item.targetValue.value)) {
                try {
                    params.put("route", "wx_mini_program");
                    // The target value holds JSON for MiniProgramBean; if it is empty or fails to
                    // parse, the intent carries only ACTION_VIEW.
                    MiniProgramBean miniProgramBean = new Gson().fromJson(item.targetValue.value, MiniProgramBean.class);
                    params.put("mini_id", miniProgramBean.miniId);
                    params.put("url", miniProgramBean.url);
                    intent.setData(buildJumpUri(params));
                } catch (Exception e) {

                }
            }
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        adJumping = false;
    }

    public static Uri buildJumpUri(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        String param = builder.deleteCharAt(builder.length() - 1).toString();
        return Uri.parse("jianduoduo://app/main?" + param);
    }


}
