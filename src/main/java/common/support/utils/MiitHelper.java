package common.support.utils;

import android.content.Context;

/**
 * Stand-in: gets the device's OAID for the ad and anti-spam reports. The OAID comes from the phone
 * makers' device-identifier service through its vendor SDK, which no registry serves and this
 * build does not ship. Without it the device offers no OAID, so both calls find none and
 * AppIdsUpdater is never called.
 */
public class MiitHelper {

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater mListener;

    public MiitHelper(AppIdsUpdater listener) {
        mListener = listener;
    }

    /** 向设备标识服务请求 OAID：本构建没有该服务，不回调 mListener */
    public void DirectCall(Context context) {
    }

    public void getDeviceIds(Context context) {
    }
}
