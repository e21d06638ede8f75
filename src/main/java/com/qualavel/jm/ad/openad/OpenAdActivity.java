package com.qualavel.jm.ad.openad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.dialog.OpenAdDialog;

import common.support.utils.ConfigUtils;

/**
 * 冷启动开屏广告页：全屏展示 OpenAdHelper 请求到的广告，关闭后结束并回调 openAdListener
 */
public class OpenAdActivity extends Activity {

    /**
     * 由 OpenAdHelper 设置，广告关闭时回调；调用方在回调中置空
     */
    public static OpenAdListener openAdListener;
    private static BaseAdEntity sAdEntity;

    static void start(Activity activity, BaseAdEntity entity) {
        sAdEntity = entity;
        activity.startActivity(new Intent(activity, OpenAdActivity.class));
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BaseAdEntity entity = sAdEntity;
        sAdEntity = null;
        OpenAdDialog dialog = new OpenAdDialog(this);
        dialog.showAd(entity, ConfigUtils.openAdCountDown(), new OpenAdListener() {
            @Override
            public void onAdClose() {
                close();
            }
        });
        if (!dialog.isShowing()) {
            close();
        }
    }

    private void close() {
        if (isFinishing()) {
            return;
        }
        finish();
        overridePendingTransition(0, 0);
        if (openAdListener != null) {
            openAdListener.onAdClose();
        }
    }
}
