/*
 * Fetches A/B test switches from the server, keeps them in a static field and persists them as
 * JSON in shared preferences. The field is reloaded from that JSON when it is empty. Flag queries
 * read through getConfig and treat a missing config as off, while several queries return fixed
 * values without looking at the config at all.
 */
package common.support.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.config.ABTestConfig;
import common.support.model.config.ABTestConfigBean;
import common.support.model.config.ABTestConfigResp;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

/**
 * ab测试下载的配置
 */

public class ABTestUtils {

    /**
     * In-memory copy, written by saveConfig and by the background reload and read by every
     * config-based flag query.
     */
    private static ABTestConfigBean config;
    private static String CONFIG_KEY = "AB_TEST_CONFIG_KEY";
    public static final String KEY_LAST_UPDATE_ABTEST_CONFIG_TIME = "key_last_update_ab_test_config_time";

    /**
     * 总配置开关获取
     *
     * @param context
     */
    public static void fetchConfig(final Context context) {
        fetchConfig(context, false);
    }

    /**
     * fromKeyboard only decides whether the success time is recorded under
     * KEY_LAST_UPDATE_ABTEST_CONFIG_TIME. Failures do nothing, so the previous config stays in
     * place.
     */
    public static void fetchConfig(final Context context, final boolean fromKeyboard) {
        CQRequestTool.configABTest(context, ABTestConfigResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onFail(int rc, String rm, Object object) {
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                // The request sends the tag string from ABTestConfig as its keys parameter.
                String keys = getKeys();
                params.put("keys", keys);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (data instanceof ABTestConfigResp) {
                    ABTestConfigResp resp = (ABTestConfigResp) data;
                    saveConfig(resp.data.abTestResMap);
                    if (fromKeyboard) {
                        SPUtils.putLong(context, KEY_LAST_UPDATE_ABTEST_CONFIG_TIME, System.currentTimeMillis());
                    }
                }
            }
        });
    }

    public static String getKeys() {
        return ABTestConfig.getABTestTag();
    }

    /**
     * Updates memory at once so queries see the new values immediately, while the preference write
     * happens later on a pool thread.
     */
    public static void saveConfig(final ABTestConfigBean config) {
        ABTestUtils.config = config;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SPUtils.remove(BaseApp.getContext(), CONFIG_KEY);
                String configJson = JsonUtil.jsonFromObject(config);
                SPUtils.put(BaseApp.getContext(), CONFIG_KEY, configJson);
            }
        });
    }


    /**
     * Returns the field as it is without waiting. When the field is null this only starts the
     * reload, so the first call after process start can return null even though JSON is stored.
     */
    public static ABTestConfigBean getConfig() {
        if (config == null) {
            loadConfigFromSP();
        }
        return config;
    }

    private static void loadConfigFromSP() {
        // The preference is read on the calling thread, and only the parsing goes through RxTools.
        // If nothing is stored, parsing produces no object and config stays null.
        String jsonAccount = (String) SPUtils.get(BaseApp.getContext(), CONFIG_KEY, "");
        RxTools.newThread(new RxTools.IRxNewThread<ABTestConfigBean>() {
            @Override
            public ABTestConfigBean onExecute(Object object) {
                Gson gson = new Gson();
                return gson.fromJson(jsonAccount, ABTestConfigBean.class);
            }

            @Override
            public void onDone(ABTestConfigBean obj) {
                config = obj;
            }
        });
    }


    /**
     * 是否应该显示表情app新手引导，0不显示，1显示
     *
     * @return
     */
    public static boolean showExprAppNewGuide() {
        ABTestConfigBean aBTestConfigBean = getConfig();
        if (aBTestConfigBean == null) {
            return false;
        }
        // Only the value 1 enables the guide; any other number, or a missing config, gives false.
        return aBTestConfigBean.exper_app_content_guide == 1;
    }

    /**
     * 配置是否尚未加载
     *
     * @return
     */
    public static boolean getExprAppNewGuideStatus() {
        // Calling this also starts the reload through getConfig, so repeated calls turn false once
        // stored JSON has been parsed.
        return getConfig() == null;
    }

    /**
     * 表情app中显示去动态详情页面,0不显示，1显示
     *
     * @return
     */
    public static boolean showFeedsDetail() {
        ABTestConfigBean abTestConfigBean = getConfig();
        if (abTestConfigBean == null) {
            return false;
        }
        return abTestConfigBean.exper_app_feeds_detail == 1;
    }

    /**
     * keyboard内表情广告开关
     *
     * @return
     */
    public static boolean showKeyboardExpressionAd() {
        ABTestConfigBean abTestConfigBean = getConfig();
        return abTestConfigBean != null && abTestConfigBean.exper_keyboard_expression_ad == 1;
    }

    /**
     * 表情面板里是否显示本地广告
     *
     * @return
     */
    public static boolean showKeyboardExpressionLHAd() {
        ABTestConfigBean abTestConfigBean = getConfig();
        return abTestConfigBean != null && abTestConfigBean.exper_keyboard_local_ad == 1;
    }

    public static boolean showAppFeeds() {
        return true;
    }

    public static boolean showKeyboardHotSearch() {
        return true;
    }

    public static boolean isCatAdShow() {
        return true;
    }

    public static boolean showExpression() {
        return false;
    }

    /**
     * 输入历史表情包使用及加载，默认加载历史
     *
     * @return
     */
    public static boolean loadExprKeyboardHistory() {
        return true;
    }
}
