/*
 * Holds the withdrawal entrance config and decides whether the in-app and keyboard withdrawal
 * entrances appear. The config goes into a static field and is written as JSON to preferences on a
 * pool thread. The in-app check combines ConfigUtils switches with a stored first-start time.
 */
package common.support.utils;

import common.support.base.BaseApp;
import common.support.model.response.CashEntrance;
import common.support.net.JsonUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

public class CashEntranceHelper {
    private static CashEntrance cashEntrance;
    private static String CONFIG_KEY = "CASH_WITHDRAW_ENTRANCE_CONFIG_KEY";
    private static String LAST_REQUEST_KEY = "CASH_WITHDRAW_ENTRANCE_LAST_REQUEST_KEY";

    public static void saveConfig(CashEntrance config) {
        cashEntrance = config;
        // The write runs off the calling thread, so the stored JSON can lag behind the static
        // field. The remove followed by put replaces any earlier value under the same key.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SPUtils.remove(BaseApp.getContext(), CONFIG_KEY);
                String json = JsonUtil.jsonFromObject(config);
                SPUtils.put(BaseApp.getContext(), CONFIG_KEY, json);
            }
        });
    }

    /**
     * 是否显示键盘中提现入口
     */
    public static boolean isKeyboardCashShow() {
        return ConfigUtils.keyboardAdInteractSwitch();
    }

    /**
     * 是否显示app内提现入口
     */
    public static boolean isAppCashShow() {
        if (!ConfigUtils.getWithdrawEntranceEnable()) {
            return false;
        }
        if (ConfigUtils.getWithdrawEntranceNewUserShowInterval() < 0) {
            return false;
        }
        long startTime = SPUtils.getLong(BaseApp.getContext(), "FIRST_START_TIME_FOR_THIS_VERSION", 0L);
        long now = System.currentTimeMillis();
        // The interval is in hours: 24 becomes 24*60*60*1000 = 86,400,000 ms, which keeps the
        // entrance hidden for a day after the first start. With no stored start time the default 0
        // makes the elapsed time huge, so this gate passes.
        if ((now - startTime) < ConfigUtils.getWithdrawEntranceNewUserShowInterval() * 60 * 60 * 1000) {
            return false;
        }
        if (ConfigUtils.isAppWithdrawEntrance()) {
            return true;
        }
        return false;
    }

    public static void requestConfig(boolean dirtyCheck, boolean reset) {
    }
}
