package com.elvenor.advlib.__remote__.core.proto.response.presenter.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.SpecialTaskDownloadProgressListener;
import com.elvenor.advlib.ui.front.ADBrowser;

/**
 * 广告点击后的行为：打开目标 H5 页（广告库的落地页浏览器，或系统浏览器）
 */
public class ClickBehaviorConfig {
    private AdsObject adsObject;
    private Context context;
    private String targetUrl;
    private boolean inAdBrowser;
    private boolean handleDeepLink;
    private String downloadUrl;
    private SpecialTaskDownloadProgressListener.OnStatusCallback downloadCallback;

    private ClickBehaviorConfig() {
    }

    public void doClick(View view) {
        // 已安装的应用直接打开，未安装时下载
        if (handleDeepLink && adsObject != null && view != null && APKUtils.checkApkExist(view.getContext(), adsObject.getPackageName())) {
            Intent launch = view.getContext().getPackageManager().getLaunchIntentForPackage(adsObject.getPackageName());
            if (launch != null) {
                view.getContext().startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        if (downloadUrl != null && adsObject != null) {
            SpecialCashTaskDownloadBehavior.download(adsObject, adsObject.initDman(context, downloadUrl), downloadCallback);
            return;
        }
        if (context == null || TextUtils.isEmpty(targetUrl)) {
            return;
        }
        Intent intent;
        if (inAdBrowser) {
            intent = ADBrowser.getAiclkDpIntent(context, targetUrl);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class Builder {
        private final ClickBehaviorConfig config = new ClickBehaviorConfig();

        public Builder addAdsObject(AdsObject adsObject) {
            config.adsObject = adsObject;
            return this;
        }

        /**
         * inAdBrowser 为 true 时在广告库的落地页浏览器中打开，否则交给系统浏览器
         */
        public Builder addJumpToTargetH5(Context context, String url, boolean inAdBrowser) {
            config.context = context;
            config.targetUrl = url;
            config.inAdBrowser = inAdBrowser;
            return this;
        }

        public Builder addHandleDeepLink() {
            config.handleDeepLink = true;
            return this;
        }

        /**
         * 任务广告：应用未安装时下载 url，下载状态交给 callback
         */
        public Builder addSpecialTaskDownLoad(Context context, String url, SpecialTaskDownloadProgressListener.OnStatusCallback callback, boolean isSpecialTask) {
            config.context = context;
            config.downloadUrl = url;
            config.downloadCallback = callback;
            return this;
        }

        public ClickBehaviorConfig build() {
            return config;
        }
    }
}
