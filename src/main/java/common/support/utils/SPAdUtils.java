/*
 * Registers callbacks with the ad library's LockScreenAwakenAdapter that decide, per lock-screen
 * scene, whether an ad is forbidden, then writes a lock-screen switch value into that library's
 * preferences file. setLockScreen installs three hooks. The first is an old lock-screen hook that
 * always reports forbidden. The second is a control hook that reads the scene from the Bundle it
 * is given and writes an is_forbidden flag back into it. The third is an awaken hook that forbids
 * requests but not clicks. Scene decisions read remote config through ConfigUtils, the first-start
 * time from SPUtils, and window state from CpcPushManager.
 */
package common.support.utils;

import android.content.Context;
import android.os.Bundle;

import com.elvenor.advlib.core.LockScreenAwakenAdapter;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;

import java.util.HashMap;
import java.util.Map;

public final class SPAdUtils {


    /**
     * After the three hooks are registered, the method finishes by writing 0 as the lock-screen
     * switch.
     */
    public static void setLockScreen() {
        //设置聚汇锁屏拦截
        LockScreenAwakenAdapter.setLockScreenOld(new LockScreenAwakenAdapter.ILockScreenOld() {
            @Override
            public boolean isForbidden() {
                return true;
            }

            @Override
            public void OnCallback(Bundle bundle) {

            }

            @Override
            public Bundle getExtraBundle() {
                return null;
            }
        });

        LockScreenAwakenAdapter.setBaseControllConfig(new LockScreenAwakenAdapter.BaseControllConfig() {

            @Override
            public Bundle onCallback(Bundle backUp) {
                if (backUp != null) {
                    int type = backUp.getInt("scene");
                    new StringBuilder().append("type = ").append(type).append(" is_forbindden = ").append(ConfigUtils.isAodAdSwitch());
                    switch (type) {
                        case 1:
                            //退出广告
                            backUp.putBoolean("is_forbidden", !ConfigUtils.isExitAppAdSwitch());
                            break;
                        case 2:
                            //息屏键盘
                            long firstTime = SPUtils.getLong(BaseApp.getContext(), "FIRST_START_TIME_FOR_THIS_VERSION", 0L);
                            long currentTime = System.currentTimeMillis();
                            int keyboard_xipin_hours;
                            ParameterConfig parameterConfig = ConfigUtils.getConfig();
                            // A missing config or a negative value falls back to a 24-hour window,
                            // while a configured 0 makes the window empty so no user counts as
                            // new.
                            if (parameterConfig != null && parameterConfig.keyboard_xipin_hours >= 0) {
                                keyboard_xipin_hours = parameterConfig.keyboard_xipin_hours;
                            } else {
                                keyboard_xipin_hours = 24;
                            }
                            boolean isNewUser = false;
                            if (currentTime > firstTime) {
                                // With the default 24 hours the window is 86,400,000 ms, so a
                                // first start 10 hours ago (36,000,000 ms) marks the user as new.
                                // A first-start time at or after now leaves isNewUser false.
                                if (currentTime - firstTime < (keyboard_xipin_hours * 3600 * 1000)) {
                                    isNewUser = true;
                                }
                            }
                            // The flag written as is_forbidden is true when the AOD ad switch is
                            // off or the user is inside the new-user window. Only an old user with
                            // the switch on gets false.
                            boolean isShowAdExtern = false;
                            if (!ConfigUtils.isAodAdSwitch()) {
                                isShowAdExtern = true;
                            } else if (isNewUser) {
                                isShowAdExtern = true;
                            }
                            backUp.putBoolean("is_forbidden", isShowAdExtern);
                            // Reports the outcome as click event 3435, with type "0" when the flag
                            // is true and "1" when it is false.
                            Map<String, String> KbExternParam = new HashMap<>();
                            KbExternParam.put("type", isShowAdExtern ? "0" : "1");
                            CountUtil.doClick(1, 3435,KbExternParam);
                            break;

                        case 4:
                            //亮屏广告
                            backUp.putBoolean("is_forbidden", CpcPushManager.isWindowShowing(BaseApp.getContext()));
                            break;
                        case 5:
                            //aod广告
                            backUp.putBoolean("is_forbidden", CpcPushManager.isWindowShowing(BaseApp.getContext()));
                            break;
                        default:
                            break;
                    }
                    return backUp;
                }
                return null;
            }
        });

        //锁屏唤醒中控
        LockScreenAwakenAdapter.setLockScreenAwakenConfig(new LockScreenAwakenAdapter.ILockScreenAwaken() {
            // This hook forbids requests and allows clicks regardless of scene or config.
            @Override
            public boolean isForbidRequest() {
                return true;
            }

            @Override
            public boolean isForbidClick() {
                return false;
            }

            @Override
            public Bundle extraBundle() {
                return null;
            }
        });

        saveLockSwitchConfigToCpc(0);
    }

    /**
     * 将锁屏开关配置保存到cpc侧
     */
    private static void saveLockSwitchConfigToCpc(int value){
        // Uses plain SharedPreferences rather than SPUtils, so the value lives in the
        // cpc_dsp_features file and not in the MMKV store; apply() writes it asynchronously.
        BaseApp.getContext().getSharedPreferences("cpc_dsp_features", Context.MODE_PRIVATE)
                .edit()
                .putInt("lock_screen_switch",value)
                .apply();
    }

}
