/*
 * Base fragment for pages built on the Tencent X5 WebView. After the layout is inflated, it looks
 * up the web view and title bar views, hides the title bar when the subclass asks, and creates a
 * WebControlProxy. It then calls the subclass hooks in a fixed order: build the web core, register
 * the JavaScript interface, show the page. The web view is destroyed on detach, and goBack steps
 * back through its history when it can. Two handlers serve page requests. handleHeaders sends the
 * page a JSON map of request headers by calling its getHeadersCallback function. handleWebReport
 * parses a JSON report and passes it to CountUtil as a show, click or close event.
 */
package common.support.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sylelix.innocommon.logger.Logger;
import com.sylelix.innosdk.pb.InnoMain;
import com.tencent.smtt.sdk.WebView;

import common.support.R;
import common.support.model.WebReportBean;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.MD5Util;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;
import common.support.web.WebControlProxy;

import java.util.HashMap;
import java.util.UUID;

/**
 * Fragment web 容器基类.
 */
public abstract class BaseWebFragment extends BaseFragment {

    protected WebView mWebView = null;
    protected ImageView ivGoBackto;
    protected RelativeLayout actionBar;
    protected TextView tvTitle;
    protected TextView tvRight;
    protected WebControlProxy webProxy;
    protected View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_common_web;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        mWebView = (WebView) mRootView.findViewById(R.id.contentWeb);
        ivGoBackto = (ImageView) mRootView.findViewById(R.id.ivBack);
        actionBar = (RelativeLayout) mRootView.findViewById(R.id.titleBar);
        tvTitle = (TextView) mRootView.findViewById(R.id.tvTitleSubject);
        tvRight = (TextView) mRootView.findViewById(R.id.tvRightLs);
        loadingView = mRootView.findViewById(R.id.layout_loading);
        actionBar.setVisibility(hasTitleBar() ? View.VISIBLE : View.GONE);
        // The proxy is created before buildWebCore runs, so subclass hooks can use it.
        webProxy = new WebControlProxy();
        buildWebCore();
        // The JavaScript interface is registered before showWebPage, so the page can call it as
        // soon as it loads.
        registerJsInterface();
        showWebPage();
    }

    public abstract void showWebPage();

    /**
     * 加载web核心.
     */
    public abstract void buildWebCore();

    /**
     * 是否显示标题栏.
     */
    protected abstract boolean hasTitleBar();

    /**
     * 注册web内部交互.
     */
    public abstract void registerJsInterface();

    @Override
    public void onDetach() {
        // mWebView is null if afterCreate never ran, so the check prevents destroy on a view that
        // was never set.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDetach();
    }

    /**
     * web返回操作.
     *
     * @return back result.
     */
    public boolean goBack() {
        // Returns true only when the web view consumed the back action; false lets the caller
        // handle back itself.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * web页面请求公共参数.
     */
    public void handleHeaders() {

        try {
            // The work runs on the UI thread because WebView calls must be made there. If
            // getActivity returns null, the exception is caught and nothing is sent to the page.
            getActivity().runOnUiThread(() -> {

                HashMap<String, Object> publicParams = getPublicParams();

                Gson gson = new Gson();
                String json = gson.toJson(publicParams);

                // The header map is placed as a single-quoted string argument to the page's
                // getHeadersCallback function, which runs in the loaded page.
                String url = "javascript:getHeadersCallback('" + json + "')";
                mWebView.loadUrl(url);
            });
        } catch (Throwable e) {

        }
    }
    /**
     * web上报.
     */
    public void handleWebReport(String reportJson) {
        Logger.d(TAG, "reportEventWithAction: reportJson = " + reportJson);
        try {
            Gson gson = new Gson();
            WebReportBean bean = gson.fromJson(reportJson, WebReportBean.class);

            // pageNo and eventId arrive as strings in the report and are converted here before
            // CountUtil receives them.
            int pageNo = StringUtils.parseInt(bean.getPageNo());
            int eventId = StringUtils.parseInt(bean.getEventId());
            HashMap<String, String> eventData = bean.getEventData();
            String action = bean.getAction();
            // A report that has eventData uses the CountUtil overloads that take the map; without
            // it the shorter overloads are used.
            if (eventData != null) {
                // Any action other than show, click or close records nothing. A null action throws
                // at equals, and the catch below swallows it.
                if (action.equals("show")) {
                    CountUtil.doShow(BaseApp.getContext(), pageNo, eventId, eventData);
                } else if (action.equals("click")) {
                    CountUtil.doClick(BaseApp.getContext(), pageNo, eventId, eventData);
                } else if (action.equals("close")) {
                    CountUtil.doClose(BaseApp.getContext(), pageNo, eventId, eventData);
                }
            } else {
                if (action.equals("show")) {
                    CountUtil.doShow(BaseApp.getContext(), pageNo, eventId);
                } else if (action.equals("click")) {
                    CountUtil.doClick(BaseApp.getContext(), pageNo, eventId);
                } else if (action.equals("close")) {
                    CountUtil.doClose(BaseApp.getContext(), pageNo, eventId);
                }
            }
        } catch (Throwable e) {}
    }

    /**
     * Builds the header map sent to web pages. If any step throws, the map so far is returned, so
     * later keys can be missing.
     */
    private HashMap<String, Object> getPublicParams() {
        HashMap<String, Object> map = new HashMap<>();
        try {
            map.put("Auth-Token", UserUtils.getToken());
            map.put("User-Agent-Platform", "android");
            map.put("User-Agent-Device-Type", Build.MODEL.replace('/', '_'));
            map.put("User-Agent-Channel", StringUtils.getChannel(getContext()));
            map.put("User-Agent-System-Version", Build.VERSION.RELEASE);
            map.put("User-Agent-App-Version", DeviceUtils.getVersionName(getContext()));
            // The same timestamp string is used for GK-Timestamp and as input to the signature, so
            // both values match.
            String timestamp = System.currentTimeMillis() + "";
            map.put("GK-Timestamp", timestamp);
            map.put("GK-App-Key", "YOUR_GK_APP_KEY");
            String tk = InnoMain.checkInfo(getContext());
            map.put("User-Agent-TK", tk);
            // The nonce is an MD5 of the TK value plus a random UUID, so it differs on each call.
            // It is also passed into the signature.
            String nonce = MD5Util.encode(tk + UUID.randomUUID());
            map.put("GK-Nonce", nonce);
            map.put("GK-Signature", NetUtils.getGKSignatureParams(getContext(), nonce, timestamp));
            map.put("User-IP", DeviceUtils.getIP(BaseApp.getContext()));
            map.put("User-ID", UserUtils.getUserId());
            map.put("User-Agent-Device-Id", DeviceUtils.getAndroidId(getContext()));
            // The device id is only read below Android Q (API 29); from Q on the key is still
            // sent, with an empty value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                map.put("User-Agent-IMEI", DeviceUtils.getDeviceId(getContext()));
            } else {
                map.put("User-Agent-IMEI", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return map;
    }
}
