/*
 * Holds a remote parameter config and the sub-configs encoded as JSON strings inside it in static
 * fields, and turns them into feature switches, URLs, positions and time limits with fixed
 * fallbacks. fetchConfig requests the config over the network and passes a successful result to
 * saveConfig. saveConfig stores it as JSON in shared preferences on a thread pool and starts one
 * background parse per sub-config. While no config is held, getConfig starts loadConfigFromSP to
 * read the stored JSON back. Each sub-config getter likewise starts its own parse method while its
 * field is null. These loads finish asynchronously, so the first calls after start-up can see null
 * and take the fallback values, and later calls see the parsed ones.
 */
package common.support.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.config.AdPluginScreenConfig;
import common.support.model.config.AppConfig;
import common.support.model.config.AppMakeExpressionConfig;
import common.support.model.config.AppOpenScreenConfig;
import common.support.model.config.KbMakeExpressionConfig;
import common.support.model.config.KeyboardAdConfig;
import common.support.model.config.KeyboardAssociateJumpConfig;
import common.support.model.config.ParameterConfig;
import common.support.model.config.PnWxIndexConfig;
import common.support.model.config.PullMainProcessConfig;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.List;

/**
 * des：配置文件
 */
public final class ConfigUtils {

    /**
     * Holds the last remote or stored config. It stays null until fetchConfig succeeds or the
     * background load started by getConfig finishes.
     */
    private static ParameterConfig config;
    /**
     * Parsed from the adPluginScreenConfig JSON string of the main config. It stays null until a
     * parse task completes, and getAdPluginScreenConfig starts a new parse on every call that
     * finds it null.
     */
    private static AdPluginScreenConfig adPluginScreenConfig;
    private static KeyboardAssociateJumpConfig keyboardAssociateJumpConfig;
    private static AppOpenScreenConfig appOpenScreenConfig;
    private static AppMakeExpressionConfig appMakeExpressionConfig;
    private static KbMakeExpressionConfig kbMakeExpressionConfig;
    private static PullMainProcessConfig pullMainProcessConfig;
    private static KeyboardAdConfig keyboardAdConfig;
    /**
     * Parsed from the JSON array in keyboard_pn_wx_index, either by loadConfigFromSP or by
     * parseKeyboardPnWxIndexConfig. getPnWxIndexConfig searches it by pn.
     */
    private static List<PnWxIndexConfig> pnWxIndexConfigList;

    // 拉取远端配置文件
    public static void fetchConfig(Context context, IGetResultListener listener) {
        // Control returns at once. saveConfig and the listener run only later, from the callbacks
        // below.
        CQRequestTool.getConfig(context, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object obj) {
                // A null result skips saving, but the listener below still receives success with
                // that null.
                if (obj != null) {
                    // The cast assumes CQRequestTool.getConfig always delivers an AppConfig on
                    // success.
                    final AppConfig appConfig = (AppConfig) obj;
                    // With no data payload the held config is left as it was, and the listener is
                    // still told of success.
                    if (appConfig.data != null) {
                        saveConfig(appConfig.data);
                    }
                }

                // The listener runs after saveConfig has only started its parse tasks, so
                // sub-config getters called from here can still return old or null values.
                if (listener != null) {
                    listener.success(obj);
                }
            }

            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }

            @Override
            public void onFail(int code, String message, Object bean) {
                if (listener != null) {
                    // Only the bean reaches the listener. The failure code and message are not
                    // forwarded.
                    listener.fial(bean);
                }
            }
        });
    }

    /**
     * 存储远端的配置
     */
    public static void saveConfig(ParameterConfig appConfig) {
        // Must be assigned before the parse calls below, because each of them reads the config
        // through getConfig.
        config = appConfig;
        // 存储配置文件 异步执行
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Both the remove and the put use the same key, so prefs hold the JSON of the
                // config passed to saveConfig, and nothing else, under CONFIG_KEY.
                SPUtils.remove(BaseApp.getContext(), CONFIG_KEY);
                String json = JsonUtil.jsonFromObject(appConfig);
                SPUtils.put(BaseApp.getContext(), CONFIG_KEY, json);
            }
        });

        // Each parse starts its own background task, and its result is assigned only when that
        // task finishes. Right after saveConfig returns, the sub-config getters can still hold
        // values parsed from the old config.
        parseKBMakeExpressionConfig();
        parseAppMakeExpressionConfig();
        parseAdPluginScreenConfig();
        parsePullMainConfig();
        parseAppOpenScreenConfig();
        parseKeyboardAssociateJumpConfig();
        parseKeyboardAdConfig();
        parseKeyboardPnWxIndexConfig();
    }

    public static void loadAppOpenScreenConfig() {
    }

    /**
     * 存储配置的key值
     */
    private static String CONFIG_KEY = "configKey";

    /**
     * Reads the stored JSON on the calling thread and parses it on a background thread. Only the
     * open-screen, plugin-screen and associate-jump configs and the PnWx list are filled here. The
     * other sub-configs come later through their own parse methods.
     */
    private static void loadConfigFromSP() {
        // A missing key gives the default "". In that case the method returns with config still
        // null, so every later getConfig call reads prefs again.
        final String jsonAccount = (String) SPUtils.get(BaseApp.getContext(), CONFIG_KEY, "");
        if (TextUtils.isEmpty(jsonAccount)) {
            return;
        }
        RxTools.newThread(new RxTools.IRxNewThread<ParameterConfig>() {
            @Override
            public ParameterConfig onExecute(Object value) {
                Gson gson = new Gson();
                ParameterConfig config = gson.fromJson(jsonAccount, ParameterConfig.class);
                appOpenScreenConfig = gson.fromJson(config.adOpenScreenConfig, AppOpenScreenConfig.class);
                adPluginScreenConfig = gson.fromJson(config.adPluginScreenConfig, AdPluginScreenConfig.class);
                keyboardAssociateJumpConfig = gson.fromJson(config.keyboardAssociateJumpConfig, KeyboardAssociateJumpConfig.class);

                // When the field is empty the list is not touched, so any list parsed earlier
                // stays.
                if (!TextUtils.isEmpty(config.keyboard_pn_wx_index)) {
                    pnWxIndexConfigList = gson.fromJson(config.keyboard_pn_wx_index,
                            new TypeToken<List<PnWxIndexConfig>>() {
                            }.getType());
                }
                return config;
            }

            @Override
            public void onDone(ParameterConfig value) {
                // The main config is assigned last, after the sub-configs set in onExecute. Until
                // then getConfig keeps returning null, and each call to it starts another load.
                config = value;
            }
        });
    }

    /**
     * Parses the plugin-screen JSON in the background. Without a config this does nothing. An
     * empty field also returns early and keeps any previously parsed value. Malformed JSON stores
     * null.
     */
    public static void parseAdPluginScreenConfig() {
        // getConfig can return null on the first call after start-up while the prefs load runs.
        // The parse is then skipped, and the getter that called this will try again on its next
        // call.
        final ParameterConfig config = getConfig();
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.adPluginScreenConfig)) {
            return;
        }

        // config is a final local copy, so the task parses the config that was held at call time
        // even if saveConfig replaces the static field before the task runs.
        RxTools.newThread(new RxTools.IRxNewThread<AdPluginScreenConfig>() {
            @Override
            public AdPluginScreenConfig onExecute(Object value) {
                Gson gson = new Gson();
                // Any parse exception is swallowed and null is returned. onDone then overwrites
                // the field with null, so malformed JSON clears a previously good value.
                try {
                    return gson.fromJson(config.adPluginScreenConfig, AdPluginScreenConfig.class);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void onDone(AdPluginScreenConfig value) {
                // Assigns the result even when it is null.
                adPluginScreenConfig = value;
            }
        });
    }

    /**
     * Same pattern as parseAdPluginScreenConfig, applied to adOpenScreenConfig. An empty field
     * keeps the earlier value.
     */
    public static void parseAppOpenScreenConfig() {
        // Same null and empty checks as parseAdPluginScreenConfig, so an open-screen config parsed
        // earlier survives an empty field.
        final ParameterConfig config = getConfig();
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.adOpenScreenConfig)) {
            return;
        }

        // Runs the parse off the calling thread. openAdEnable and the countdown methods see the
        // new value only after onDone.
        RxTools.newThread(new RxTools.IRxNewThread<AppOpenScreenConfig>() {
            @Override
            public AppOpenScreenConfig onExecute(Object value) {
                Gson gson = new Gson();
                try {
                    return gson.fromJson(config.adOpenScreenConfig, AppOpenScreenConfig.class);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void onDone(AppOpenScreenConfig value) {
                appOpenScreenConfig = value;
            }
        });
    }

    /**
     * Same pattern, applied to keyboardAssociateJumpConfig. An empty field keeps the earlier
     * value.
     */
    public static void parseKeyboardAssociateJumpConfig() {
        // Without a held config this returns before parsing. getKeyboardAssociateJumpConfig keeps
        // returning null until a later call finds the config.
        final ParameterConfig config = getConfig();
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.keyboardAssociateJumpConfig)) {
            return;
        }

        RxTools.newThread(new RxTools.IRxNewThread<KeyboardAssociateJumpConfig>() {
            @Override
            public KeyboardAssociateJumpConfig onExecute(Object value) {
                Gson gson = new Gson();
                try {
                    return gson.fromJson(config.keyboardAssociateJumpConfig, KeyboardAssociateJumpConfig.class);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void onDone(KeyboardAssociateJumpConfig value) {
                keyboardAssociateJumpConfig = value;
            }
        });
    }


    /**
     * Always returns false, whatever the config holds.
     */
    public static boolean showMiniProSearch() {
        return false;
    }

    /**
     * 储存的配置 开关
     *
     * @return
     */
    public static AdPluginScreenConfig getAdPluginScreenConfig() {
        // When the field is null this starts a parse and still returns null on this same call.
        // Only a later call can see the parsed value.
        if (adPluginScreenConfig == null) {
            parseAdPluginScreenConfig();
        }

        return adPluginScreenConfig;
    }

    public static AppOpenScreenConfig getAppOpenScreenConfig() {
        if (appOpenScreenConfig == null) {
            parseAppOpenScreenConfig();
        }

        return appOpenScreenConfig;
    }

    public static KeyboardAssociateJumpConfig getKeyboardAssociateJumpConfig() {
        if (keyboardAssociateJumpConfig == null) {
            parseKeyboardAssociateJumpConfig();
        }

        return keyboardAssociateJumpConfig;
    }

    /**
     * 获取开关与文案
     *
     * @return
     */
    public static ParameterConfig getConfig() {
        // Returns null on this call if the config was not yet loaded. The load assigns config only
        // when its background task completes.
        if (config == null) {
            loadConfigFromSP();
        }

        return config;
    }

    /**
     * 判断是否开启本地表情
     *
     * @return
     */
    public static boolean isOpenLocalEmotion() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Without a config the local emotion is on. With a config, both bqPredictLocalImageEnable
        // and customTemplateFlag must be exactly 1, so 1 and 0 gives false.
        return config == null ? true : config.bqPredictLocalImageEnable == 1 && config.customTemplateFlag == 1;
    }

    /**
     * 获取本地表情开始的索引
     *
     * @return
     */
    public static int localEmotionStartIndex() {
        ParameterConfig config = ConfigUtils.getConfig();
        // The "4-20" default is used only when there is no config. A config whose field is null
        // reaches split, throws, and falls back to 4 below.
        String showIndex = config == null ? "4-20" : config.bqPredictLocalImageShowIndex;

        try {
            // Takes the part before the first dash: "6-15" gives 6. A non-number such as "a-15"
            // throws, is caught, and gives 4.
            return Integer.valueOf(showIndex.split("-")[0]);
        } catch (Throwable e) {
        }

        return 4;
    }

    /**
     * Takes the number after the dash: "4-20" gives 20. A string without a dash, such as "7", has
     * no second part, so the result falls back to 20. The same happens for a null field or a
     * non-number.
     */
    public static int localEmotionShowNum() {
        ParameterConfig config = ConfigUtils.getConfig();
        String showIndex = config == null ? "4-20" : config.bqPredictLocalImageShowIndex;

        try {
            return Integer.valueOf(showIndex.split("-")[1]);
        } catch (Throwable e) {
        }

        return 20;
    }

    /**
     * @return 开屏广告展示标志
     */
    public static int openScreenFlag() {
        ParameterConfig config = ConfigUtils.getConfig();
        // 0 means the open-screen flag is off when no config is held. Other values pass through
        // unchanged.
        return config == null ? 0 : config.openScreenFlag;
    }

    public static boolean showExpressionMakeEnter() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Any value other than 0 enables the entry. With no config the entry is shown.
        return config == null ? true : config.bqImageFavorMakeEnable != 0;
    }

    public static boolean showExpressionTypeSelect() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Only the value 1 enables type selection, and a missing config turns it off.
        // showExpressionMakeEnter treats a missing config the other way.
        return config != null && config.jddUserFavorClassificationEnable == 1;
    }

    public static boolean showExclusiveEmotion() {
        // The try also covers getConfig, so any exception from the load path gives false here.
        try {
            ParameterConfig config = ConfigUtils.getConfig();
            return (config != null && config.jddHumanFaceEmojiEnable == 1);
        } catch (Exception e) {

        }

        return false;
    }

    public static String getContributeUrl() {
        ParameterConfig config = ConfigUtils.getConfig();
        // "" is returned only when there is no config. A config whose URL field is null returns
        // null.
        return config != null ? config.app_contribute_url : "";
    }

    public static boolean showKeyboardSwapFace() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null && config.keyboardSwapFaceEnable == 1;
    }


    /**
     * 换脸入口开关(app)
     */
    public static boolean showAppSwapFace() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null && config.appSwapFaceEnable == 1;
    }

    /**
     * 锡井是否显示
     *
     * @return
     */
    public static boolean showSettingPortrait() {
        ParameterConfig config = ConfigUtils.getConfig();
        // The match is exact and case-sensitive, so "ON" or " on" gives false.
        return config != null && "on".equals(config.keyboard_xijing_switch);
    }

    public static boolean isNeedShowAuthAlbumHotOrHigh() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null && 1 == config.appAuthorAlbumListShown;
    }

    /**
     * 键盘明星旅程是否开启
     *
     * @return
     */
    public static boolean isKeyboardStarJourneyStatus() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null && 1 == config.keyboard_star_journey_status;
    }

    /**
     * 是否开启输出框翻译功能
     *
     * @return
     */
    public static boolean isEnabledTranslate() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null && 1 == config.keyboard_translate_function_enable;
    }

    public static boolean isKeyboardCpsEnable() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null && 1 == config.keyboard_cps_function_enable;
    }

    /**
     * An empty URL and the literal "-1" both mean the recharge page is hidden.
     */
    public static boolean showH5RechargeUrl() {
        // getH5RechargeUrl is called twice, and each call reads the config again. A null URL
        // counts as empty here.
        return !TextUtils.isEmpty(getH5RechargeUrl()) && !TextUtils.equals("-1", getH5RechargeUrl());
    }

    /**
     * 键盘h5充值页地址
     *
     * @return
     */
    public static String getH5RechargeUrl() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null ? config.keyboard_h5_recharge_url : "";
    }

    /**
     * 抽卡的入口开关
     *
     * @return
     */
    public static boolean isGachaponActivityEnable() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null && 1 == config.app_activity_gachapon_enable;
    }

    /**
     * 开启开屏广告开关
     */
    public static boolean openAdEnable() {
        // Goes through the getter, so a null open-screen config starts a parse and this call
        // returns false.
        AppOpenScreenConfig config = ConfigUtils.getAppOpenScreenConfig(); // 后台配置开关的获取
        if (config == null) {
            return false;
        }

        return config.enable == 1;
    }

    /**
     * 开屏广告倒计时
     *
     * @return
     */
    public static int openAdCountDown() {
        AppOpenScreenConfig config = ConfigUtils.getAppOpenScreenConfig(); // 后台配置开关的获取
        if (config == null) {
            // 5 is the countdown used while the open-screen config is missing or still parsing.
            return 5;
        }

        // A countdown of 0 is treated as unset and becomes 5. The hot and cold interval and
        // timeout values below are returned as they are, even when they are 0.
        return config.countdown != 0 ? config.countdown : 5;
    }

    /**
     * 开屏广告热启间隔
     *
     * @return
     */
    public static int openAdHotStartOpenScreenInterval() {
        AppOpenScreenConfig config = ConfigUtils.getAppOpenScreenConfig(); // 后台配置开关的获取
        if (config == null) {
            return 5;
        }

        // Returned as stored, so a configured 0 or negative value reaches the caller.
        return config.hotStartOpenScreenInterval;
    }

    /**
     * 开屏广告冷启间隔
     *
     * @return
     */
    public static int openAdColdStartOpenScreenInterval() {
        AppOpenScreenConfig config = ConfigUtils.getAppOpenScreenConfig(); // 后台配置开关的获取
        if (config == null) {
            return 5;
        }

        return config.coldStartOpenScreenInterval;
    }

    /**
     * 开屏广告请求时间限制
     *
     * @return
     */
    public static int openAdRequestCountdown() {
        AppOpenScreenConfig config = ConfigUtils.getAppOpenScreenConfig(); // 后台配置开关的获取
        if (config == null) {
            // 3 is the request time limit while the open-screen config is missing. The configured
            // requestTimeout is returned unchanged.
            return 3;
        }

        return config.requestTimeout;
    }

    /**
     * 是否开启插屏开关
     *
     * @return
     */
    public static boolean isAdPluginScreenEnable() {
        AdPluginScreenConfig config = ConfigUtils.getAdPluginScreenConfig(); // 后台配置开关的获取
        if (config == null) {
            return false;
        }

        // Only enable == 1 turns the plugin screen on. Any other value, or a config still being
        // parsed, gives false.
        return config.enable == 1;
    }

    /**
     * 插屏广告热启间隔
     *
     * @return
     */
    public static int hotStartOpenScreenInterval() {
        AdPluginScreenConfig config = ConfigUtils.getAdPluginScreenConfig(); // 后台配置开关的获取
        if (config == null) {
            // 5 is the fallback while the plugin-screen config is missing. Otherwise the
            // configured hot-start interval is returned as is.
            return 5;
        }

        return config.hotStartOpenScreenInterval;
    }

    /**
     * 开启满D新人页自动跳转
     *
     * @return
     */
    public static boolean openAutoJumpMDNew() {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) {
            return false;
        }

        // A redirect time above 0 turns the auto jump on. When it is 0 or negative, the jump is
        // off.
        return config.app_coupon_redirect_time_2 > 0;
    }

    /**
     * 领取页自动跳转开关
     *
     * @return
     */
    public static boolean openAutoJumpMDGet() {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) {
            return false;
        }

        // Example: a redirect time of 3 gives true, and 0 or -2 gives false.
        return config.app_coupon_redirect_time_1 > 0;
    }

    /**
     * 领取页自动跳转的时间
     *
     * @return
     */
    public static int getAutoJumpMDGet() {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) {
            // -1 means there is no config; it is not a configured time.
            return -1;
        }

        // The raw time is returned, so 0 or a negative value can come back. openAutoJumpMDGet
        // tells whether the jump is on at all.
        return config.app_coupon_redirect_time_1;
    }

    /**
     * Same as getAutoJumpMDGet, but for app_coupon_redirect_time_2, which openAutoJumpMDNew
     * checks.
     */
    public static int getAutoJumpMDNew() {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) {
            return -1;
        }

        return config.app_coupon_redirect_time_2;
    }

    public static KeyboardAssociateJumpConfig getKeyboardJumpConfig() {
        // Delegates to the getter, so it inherits the null-then-parse behavior.
        return ConfigUtils.getKeyboardAssociateJumpConfig();
    }

    /**
     * 签到提醒弹窗文案内容
     */
    public static String getSignedText() {
        ParameterConfig config = ConfigUtils.getConfig();
        // "" only when no config is held. A null button text in the config is returned as null.
        return config == null ? "" : config.app_signup_popup_button_text;
    }

    /**
     * 拉起主进程的配置项
     *
     * @return
     */
    public static PullMainProcessConfig getPullMainProcessConfig() {
        // A null field starts parsePullMainConfig, and this call still returns null.
        if (pullMainProcessConfig == null) {
            parsePullMainConfig();
        }

        return pullMainProcessConfig;
    }

    /**
     * 获取广告基础配置项
     */
    public static KeyboardAdConfig getKeyboardAdConfig() {
        // The parse reads the keyboard_loc string. Until it completes, getKeyboardAdLocation
        // returns -1.
        if (keyboardAdConfig == null) {
            parseKeyboardAdConfig();
        }

        return keyboardAdConfig;
    }

    /**
     * 获取键盘制作表情的配置项
     *
     * @return
     */
    public static KbMakeExpressionConfig getKbMakeExpressionConfig() {
        // With an empty keyboard_activity_conf the parse sets the field to null, so every call
        // here tries to parse again and returns null.
        if (kbMakeExpressionConfig == null) {
            parseKBMakeExpressionConfig();
        }

        return kbMakeExpressionConfig;
    }

    /**
     * 获取PnWx 相关的配置项
     *
     * @return
     */
    public static List<PnWxIndexConfig> getKeyboardPnWxIndexConfig() {
        // May return null or an empty list. getPnWxIndexConfig checks for both.
        if (pnWxIndexConfigList == null) {
            parseKeyboardPnWxIndexConfig();
        }

        return pnWxIndexConfigList;
    }

    public static AppMakeExpressionConfig getAppMakeExpressionConfig() {
        if (appMakeExpressionConfig == null) {
            parseAppMakeExpressionConfig();
        }

        return appMakeExpressionConfig;
    }

    /**
     * 解析APP相关的配置文件
     */
    public static void parseAppMakeExpressionConfig() {
        final ParameterConfig config = getConfig();
        if (config == null) {
            return;
        }
        // Unlike most parse methods, an empty field clears the cached value instead of keeping it.
        // The getter then keeps calling this method, which keeps returning early.
        if (TextUtils.isEmpty(config.app_activity_conf)) {
            appMakeExpressionConfig = null;
            return;
        }

        RxTools.newThread(new RxTools.IRxNewThread<AppMakeExpressionConfig>() {
            @Override
            public AppMakeExpressionConfig onExecute(Object value) {
                Gson gson = new Gson();
                try {
                    // A parse failure is swallowed, and the null result then overwrites the field
                    // in onDone.
                    return gson.fromJson(config.app_activity_conf, AppMakeExpressionConfig.class);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void onDone(AppMakeExpressionConfig value) {
                appMakeExpressionConfig = value;
            }
        });
    }

    /**
     * An empty field clears the cached keyboard value, the same as parseAppMakeExpressionConfig.
     */
    public static void parseKBMakeExpressionConfig() {
        final ParameterConfig config = getConfig();
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.keyboard_activity_conf)) {
            kbMakeExpressionConfig = null;
            return;
        }

        // The task parses the config captured above, not whatever config is held when the task
        // runs.
        RxTools.newThread(new RxTools.IRxNewThread<KbMakeExpressionConfig>() {
            @Override
            public KbMakeExpressionConfig onExecute(Object value) {
                Gson gson = new Gson();
                try {
                    return gson.fromJson(config.keyboard_activity_conf, KbMakeExpressionConfig.class);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void onDone(KbMakeExpressionConfig value) {
                kbMakeExpressionConfig = value;
            }
        });
    }

    /**
     * An empty field returns early and keeps any earlier value. Malformed JSON stores null.
     */
    public static void parsePullMainConfig() {
        // No config means no parse. pullMainProcessConfig keeps its earlier value, which may be
        // null.
        final ParameterConfig config = getConfig();
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.app_main_process_conf)) {
            return;
        }

        RxTools.newThread(new RxTools.IRxNewThread<PullMainProcessConfig>() {
            @Override
            public PullMainProcessConfig onExecute(Object value) {
                Gson gson = new Gson();
                try {
                    // Parse errors give null, which replaces any earlier pull-main config.
                    return gson.fromJson(config.app_main_process_conf, PullMainProcessConfig.class);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void onDone(PullMainProcessConfig value) {
                pullMainProcessConfig = value;
            }
        });
    }

    /**
     * An empty keyboard_loc field keeps any earlier ad config. Malformed JSON stores null.
     */
    public static void parseKeyboardAdConfig() {
        final ParameterConfig config = getConfig();
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.keyboard_loc)) {
            return;
        }

        // Parsing keyboard_loc in the background means getKeyboardAdLocation can return -1 right
        // after a new config arrives.
        RxTools.newThread(new RxTools.IRxNewThread<KeyboardAdConfig>() {
            @Override
            public KeyboardAdConfig onExecute(Object value) {
                Gson gson = new Gson();
                try {
                    return gson.fromJson(config.keyboard_loc, KeyboardAdConfig.class);
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void onDone(KeyboardAdConfig value) {
                keyboardAdConfig = value;
            }
        });
    }

    /**
     * Parses a JSON array into a list. An empty field keeps the earlier list. Malformed JSON
     * stores null.
     */
    public static void parseKeyboardPnWxIndexConfig() {
        final ParameterConfig config = getConfig();
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.keyboard_pn_wx_index)) {
            return;
        }

        RxTools.newThread(new RxTools.IRxNewThread<List<PnWxIndexConfig>>() {
            @Override
            public List<PnWxIndexConfig> onExecute(Object value) {
                Gson gson = new Gson();
                try {
                    // The TypeToken subclass carries the element type, so Gson builds
                    // PnWxIndexConfig objects instead of generic maps.
                    List<PnWxIndexConfig> configs = gson.fromJson(config.keyboard_pn_wx_index, new TypeToken<List<PnWxIndexConfig>>() {
                    }.getType());
                    return configs;
                } catch (Exception e) {
                }

                return null;
            }

            @Override
            public void onDone(List<PnWxIndexConfig> value) {
                // A null result from bad JSON replaces the earlier list, and getPnWxIndexConfig
                // then returns null for every pn.
                pnWxIndexConfigList = value;
            }
        });
    }

    /**
     * aod广告开关
     */
    public static boolean isAodAdSwitch() {
        ParameterConfig config = getConfig();
        // Only 1 enables the switch, and a missing config gives false.
        return config != null && config.app_aod_switch == 1;
    }

    /**
     * 退出的广告弹窗开关
     */
    public static boolean isExitAppAdSwitch() {
        ParameterConfig config = getConfig();
        return config != null && config.app_exit_app_ad_switch == 1;
    }

    public static int getKeyboardAdLocation() {
        KeyboardAdConfig config = getKeyboardAdConfig();
        if (config == null) {
            // -1 means there is no keyboard ad config, so it is never a valid location.
            return -1;
        }

        // predictLoc is returned as stored. Only a missing ad config maps to -1.
        return config.predictLoc;
    }

    public static String getKeyboardEmojiHistoryEmptyRedirect() {
        ParameterConfig config = ConfigUtils.getConfig();
        // "" when no config is held. A null field passes through as null.
        return config != null ? config.keyboard_emoji_history_empty_redirect : "";
    }

    public static String getKeyboardEmojiHistoryEmptyPrompt() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null ? config.keyboard_emoji_history_empty_prompt : "";
    }

    public static String getKeyboardEmojiFavorsEmptyAlbums() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null ? config.keyboard_emoji_favors_empty_albums : "";
    }

    public static String mengDouChouJiang() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Same null rule as the other string getters: "" only when the whole config is missing.
        return config != null
                ? config.app_mengdouchoujiang
                : "";
    }

    /**
     * 广告开关(app)
     *
     * @return
     */
    public static boolean isAppCatAdShow() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Only app_bxcat_enable == 1 shows the ad. A missing config hides it.
        return config != null
                && config.app_bxcat_enable == 1;
    }

    /**
     * 广告开关(键盘)
     *
     * @return
     */
    public static boolean isKeyboardCatAdShow() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Uses the keyboard flag, which is independent of the app flag.
        return config != null
                && config.keyboard_bxcat_enable == 1;
    }


    /**
     * 是否显示红点
     *
     * @return
     */
    public static boolean showSearchRedDot() {
        ParameterConfig config = ConfigUtils.getConfig();

        if (config == null) return false;

        // A timestamp of 0 or below switches the red dot off completely.
        long hotSearchCurrentCalTimestamp = config.hotSearchCurrentCalTimestamp;
        if (hotSearchCurrentCalTimestamp <= 0) {
            return false;
        }

        long currential = System.currentTimeMillis();
        // The stored timestamp is compared with System.currentTimeMillis, so it is treated as
        // epoch milliseconds. The dot appears only once that moment has passed, and the check is
        // strict, so equal times give false.
        return currential > hotSearchCurrentCalTimestamp;
    }


    /**
     * 提现入口开关(app)
     */
    public static boolean isAppWithdrawEntrance() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Only 1 enables the app entrance, and a missing config hides it.
        return config != null && config.app_withdraw_entrance_enable == 1;
    }

    /**
     * 提现入口开关(键盘)
     */
    public static boolean isKeyboardWithdrawEntrance() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config != null && config.keyboard_withdraw_entrance_enable == 1;
    }

    /**
     * 获取新用户关闭或忽略预测次数门限
     *
     * @return
     */
    public static int getNewUserPredictCount() {

        ParameterConfig config = ConfigUtils.getConfig();
        // With no config the threshold defaults to 1.
        return config != null ? config.keyboard_new_user_predict_close_count : 1;
    }

    public static boolean isKeyboardChirstHatEnable() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Only 1 enables the hat, and a missing config gives false.
        return config != null && config.christHatActivityEnable == 1;
    }

    public static int getHotSearchPromptTextCount() {
        ParameterConfig config = ConfigUtils.getConfig();
        // 0 prompt texts when no config is held. The configured count is returned unchanged.
        return config != null ? config.keyboard_hotsearch_prompt_text_count : 0;
    }

    public static int getAppFeedsAdvPosition() {
        ParameterConfig config = ConfigUtils.getConfig();
        // 4 is the default ad position when no config is held. A configured value, including 0, is
        // returned as stored.
        return config == null ? 4 : config.app_waterfall_feed_ad_position;
    }

    public static int getKbFeedsAdvPosition() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config == null ? 4 : config.keyboard_waterfall_feed_ad_position;
    }

    /**
     * 获取提现入口的开关
     *
     * @return
     */
    public static boolean getWithdrawEntranceEnable() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Reads a boolean field directly. No config gives false.
        return config == null ? false : config.withdrawEntranceEnable;
    }

    public static int getWithdrawEntranceCloseShowInterval() {
        ParameterConfig config = ConfigUtils.getConfig();
        // -1 stands for "no config"; callers must handle it apart from a real interval.
        return config == null ? -1 : config.withdrawEntranceCloseShowInterval;
    }

    public static int getWithdrawEntranceNewUserShowInterval() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Like the close interval, -1 here means no config is held, not a configured interval.
        return config == null ? -1 : config.withdrawEntranceNewUserShowInterval;
    }

    /**
     * This is the number of milliseconds per minute, despite the name.
     */
    private static final long MILS_TO_MIN = 60 * 1000L;
    /**
     * Three hours in milliseconds, which is 10,800,000.
     */
    private static final long KEYBOARD_PREDICT_AD_INTERVAL_DEFAULT = 60 * 60 * 1000L * 3;

    /**
     * 获取键盘预测窗第三方广告间隔（毫秒）
     *
     * @return
     */
    public static long getKeyboardPredictAdInterval() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Converts configured minutes to milliseconds: 30 gives 1,800,000. The three-hour default
        // applies only without a config, so a configured 0 gives 0.
        return config == null ? KEYBOARD_PREDICT_AD_INTERVAL_DEFAULT : (MILS_TO_MIN * config.keyboard_predict_ad_interval);
    }

    public static String getAppContactInfo() {
        ParameterConfig config = ConfigUtils.getConfig();
        // "" only when no config is held. A null contact field is returned as null.
        return config == null ? "" : config.app_contact_info;
    }

    /**
     * 获取瀑布流深度页详情广告间隔
     *
     * @return
     */
    public static int getDeepFeedAdMidCount() {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) {
            return 4;
        }

        // The interval is clamped: a negative value gives 0, 0 to 3 becomes 4, and 4 or more
        // passes through. For example -1 gives 0, 2 gives 4 and 10 gives 10.
        int num = config.app_feeds_detail_ad_interval_num;
        if (num < 0) {
            return 0;
        }

        return num < 4 ? 4 : config.app_feeds_detail_ad_interval_num;
    }

    /**
     * 非广告标志
     * 1为非广告内容
     * 其它（广告）
     *
     * @return
     */
    public static boolean nonAdFlag() {
        ParameterConfig config = ConfigUtils.getConfig();
        if (config == null) {
            return false;
        }

        // Only 1 marks content as non-ad. Any other value, or no config, gives false.
        return config.nonAdFlag == 1;
    }

    public static int keyboardAdWordLimit() {
        ParameterConfig config = ConfigUtils.getConfig();
        // -1 means no config is held. Otherwise the configured word limit is returned unchanged.
        return config == null ? -1 : config.keyboard_ad_word_limit;
    }

    public static int keyboardAdWordPosition() {
        ParameterConfig config = ConfigUtils.getConfig();
        // -1 is the no-config value, separate from any configured position.
        return config == null ? -1 : config.keyboard_ad_word_position;
    }

    public static boolean keyboardAdWordSwitch() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Only 1 turns the ad word on.
        return config == null ? false : config.keyboard_ad_word_switch == 1;
    }

    public static int keyboardAdCpaPosition() {
        ParameterConfig config = ConfigUtils.getConfig();
        // -1 when no config is held, like the other position getters.
        return config == null ? -1 : config.keyboard_ad_cpa_position;
    }

    public static boolean keyboardAdCpaSwitch() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config == null ? false : config.keyboard_ad_cpa_switch == 1;
    }

    /**
     * 获取cpa 弹窗限制
     *
     * @return cpa 弹窗展示的时间（毫秒）
     */
    public static long keyboardAdCpaLimit() {
        ParameterConfig config = ConfigUtils.getConfig();
        // The config holds seconds and this returns milliseconds: 5 becomes 5000.
        return config == null ? 0 : config.keyboard_ad_cpa_limit_show * 1000;
    }

    /**
     * 获取cpa 弹窗的条数
     *
     * @return
     */
    public static int keyboardAdCpaLimitCPC() {
        ParameterConfig config = ConfigUtils.getConfig();
        // 0 items when no config is held.
        return config == null ? 0 : config.keyboard_ad_cpa_limit_cpc;
    }

    /**
     * 全局单位毫秒
     *
     * @return 虚拟词条的广告位置 CPC展示的时间
     */
    public static long keyboardAdWordStopTime() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Also converts seconds to milliseconds. With no config the result is 0.
        return config == null ? 0 : config.keyboard_ad_word_stoptime * 1000;
    }

    /**
     * 获取Cpa类型的广告的轮播周期
     *
     * @return
     */
    public static int keyboardAdCpaPeriod() {
        ParameterConfig config = ConfigUtils.getConfig();
        // 0 period when no config is held. The configured value is returned unchanged.
        return config == null ? 0 : config.keyboard_ad_cpa_period;
    }

    public static boolean keyboardAdVirtualSwitch() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Only 1 turns the virtual ad on.
        return config == null ? false : config.keyboard_ad_virtual_switch == 1;
    }

    public static int keyboardAdVirtualCache() {
        ParameterConfig config = ConfigUtils.getConfig();
        // 0 when no config is held, as with the virtual position below.
        return config == null ? 0 : config.keyboard_ad_virtual_cache;
    }

    public static int keyboardAdVirtualPosition() {
        ParameterConfig config = ConfigUtils.getConfig();
        return config == null ? 0 : config.keyboard_ad_virtual_position;
    }

    public static boolean appAdWindowSwitch() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Only 1 enables the ad window. No config gives false.
        return config == null ? false : config.app_ad_window_switch == 1;
    }

    public static boolean keyboardAdInteractSwitch() {
        ParameterConfig config = ConfigUtils.getConfig();
        // Only 1 enables interaction ads.
        return config == null ? false : config.keyboard_ad_interact_switch == 1;
    }

    /**
     * Returns the first entry whose pn matches, so with duplicate pn values the earliest one wins.
     * An empty pn, or a list that has not been parsed yet, gives null.
     */
    public static PnWxIndexConfig getPnWxIndexConfig(String pn) {
        if (TextUtils.isEmpty(pn)) {
            return null;
        }

        // Reading through the getter can start a background parse. In that case this call returns
        // null and a later call may find a match.
        List<PnWxIndexConfig> pnWxIndexConfig = getKeyboardPnWxIndexConfig();
        // The list may still be null while its background parse is running, or if its JSON failed
        // to parse.
        if (pnWxIndexConfig == null || pnWxIndexConfig.size() == 0) {
            return null;
        }

        for (PnWxIndexConfig config : pnWxIndexConfig) {
            // pn is non-empty here, so an entry whose pn is null never matches.
            if (TextUtils.equals(pn, config.pn)) {
                return config;
            }
        }

        return null;
    }
}
