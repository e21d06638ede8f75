/*
 * Handles a tap on the splash ad. It reads the first ad item and branches on its targetType
 * string: an in-app route built by GuidePresenter.buildJumpUri, a raw URI, or a mini-program
 * route. Most branches stop the presenter countdown first and finish the splash activity
 * afterwards. The presenter's adJumping flag is true only while the click is handled
 * synchronously. One click report is sent at the end for every type, including "-1" and types not
 * listed.
 */
package com.qualavel.duoduo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.qualavel.duoduo.presenter.GuidePresenter;
import com.qualavel.jm.ad.openad.util.OpenReportUtil;

import common.support.model.guide.AdBean;
import common.support.utils.StringUtils;
import common.support.widget.banner.bean.MiniProgramBean;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告点击事件
 */
class GuideAdClickListener implements View.OnClickListener {

    private final GuideActivity activity;
    private final AdBean bean;

    GuideAdClickListener(GuideActivity activity, AdBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        GuidePresenter presenter = (GuidePresenter) activity.mPresenter;
        AdBean mBean = this.bean;
        // adJumping is reset at the end of this method, so it is already false when the delayed
        // launch in the "3" branch runs.
        presenter.adJumping = true;
        // Only the first item is used, so data must hold at least one element; an empty list makes
        // get(0) throw before any branch runs.
        AdBean.AdItemBean fileBean = mBean.data.get(0);
        // Types "0", "1", "2" and "6" stop the countdown and finish the activity. Type "3"
        // dismisses the ad and keeps the activity. Type "-1" and unknown types only reach the
        // reset and the report.
        if ("0".equals(fileBean.targetType)) {
            try {
                presenter.stopCountdown();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Map<String, String> params = new HashMap<>();
                params.put("route", "webview");
                // The converted URL is percent-encoded as UTF-8 so it travels as a single query
                // value of the jump URI; for example "a b/c" becomes "a+b%2Fc". Any failure in
                // this branch is swallowed, and the activity is then neither launched nor
                // finished.
                String encodeUrl = URLEncoder.encode(StringUtils.convertUrl(fileBean.targetValue.value), "UTF-8");
                params.put("url", encodeUrl);
                params.put("full_screen", "" + fileBean.fullScreen);
                // Concatenating with an empty string turns a null title into the text "null".
                params.put("custom_title", "" + fileBean.title);
                Uri uri = GuidePresenter.buildJumpUri(params);
                intent.setData(uri);
                presenter.getActivity().startActivity(intent);
                presenter.getActivity().finish();
            } catch (Throwable e) {
            }
        } else if ("1".equals(fileBean.targetType)) {
            presenter.stopCountdown();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Map<String, String> params = new HashMap<>();
            params.put("route", "topic");
            params.put("topicId", fileBean.targetValue.value);
            Uri uri = GuidePresenter.buildJumpUri(params);
            intent.setData(uri);
            presenter.getActivity().startActivity(intent);
            presenter.getActivity().finish();
        } else if ("-1".equals(fileBean.targetType)) {
            // 不跳转
        } else if ("2".equals(fileBean.targetType)) {
            presenter.stopCountdown();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The target value goes straight into ACTION_VIEW. If no app handles it, the exception
            // is printed and the splash activity still finishes.
            Uri uri = Uri.parse(fileBean.targetValue.value);
            intent.setData(uri);
            try {
                presenter.getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.getActivity().finish();
        } else if ("3".equals(fileBean.targetType)) {
            try {
                // The target opens one second after the ad is dismissed, posted on the main
                // looper. This branch does not finish the activity.
                presenter.dismissAd();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(fileBean.targetValue.value);
                        intent.setData(uri);
                        try {
                            presenter.getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            } catch (Exception e) {

            }
        } else if ("6".equals(fileBean.targetType)) {
            presenter.stopCountdown();
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Map<String, String> params = new HashMap<>();
            // If the value is empty or the JSON fails to parse, the intent keeps no data. A bare
            // ACTION_VIEW launch is then attempted, its failure is caught, and the activity
            // finishes either way.
            if (!TextUtils.isEmpty(fileBean.targetValue.value)) {
                try {
                    params.put("route", "wx_mini_program");
                    // The target value holds a JSON object mapped onto MiniProgramBean; its miniId
                    // and url become the mini_id and url parameters.
                    MiniProgramBean bean = new Gson().fromJson(fileBean.targetValue.value,
                            MiniProgramBean.class);
                    params.put("mini_id", bean.miniId);
                    params.put("url", bean.url);
                    Uri uri = GuidePresenter.buildJumpUri(params);
                    intent.setData(uri);
                } catch (Exception e) {

                }
            }
            try {
                presenter.getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.getActivity().finish();
        }
        presenter.adJumping = false;
        OpenReportUtil.report3603(2, 0);
    }
}
