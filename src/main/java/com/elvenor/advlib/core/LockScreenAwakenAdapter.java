package com.elvenor.advlib.core;

import android.os.Bundle;

/**
 * Lets the host app control the library's lock-screen and awaken ads: whether they are forbidden,
 * and per-scene switches through BaseControllConfig.
 */
public class LockScreenAwakenAdapter {
    private static ILockScreenOld lockScreenOld;
    private static BaseControllConfig baseControllConfig;
    private static ILockScreenAwaken lockScreenAwaken;

    public static void setLockScreenOld(ILockScreenOld config) {
        lockScreenOld = config;
    }

    public static void setBaseControllConfig(BaseControllConfig config) {
        baseControllConfig = config;
    }

    public static void setLockScreenAwakenConfig(ILockScreenAwaken config) {
        lockScreenAwaken = config;
    }

    /**
     * Whether the lock-screen ad may not show. Without a host setting it shows; "is_forbidden" in
     * the host's answer for the scene, or the old lock-screen switch, forbids it.
     */
    public static boolean isLockScreenForbidden(int scene) {
        if (lockScreenOld != null && lockScreenOld.isForbidden()) {
            return true;
        }
        if (lockScreenAwaken != null && lockScreenAwaken.isForbidRequest()) {
            return true;
        }
        if (baseControllConfig != null) {
            Bundle backUp = new Bundle();
            backUp.putInt("scene", scene);
            Bundle answer = baseControllConfig.onCallback(backUp);
            return answer != null && answer.getBoolean("is_forbidden");
        }
        return false;
    }

    public interface ILockScreenOld {
        boolean isForbidden();

        void OnCallback(Bundle bundle);

        Bundle getExtraBundle();
    }

    public interface BaseControllConfig {
        Bundle onCallback(Bundle backUp);
    }

    public interface ILockScreenAwaken {
        boolean isForbidRequest();

        boolean isForbidClick();

        Bundle extraBundle();
    }
}
