/*
 * Reports an app activation to the server, and again on the next calendar day, using two
 * shared-preference entries as state. The no-argument activeApp() reads the "active_ad_user" flag
 * and the "active_second_time" date to choose type 0 or 1, while activeApp(int) sends the caller's
 * type as given. upload() fills the request with device identifiers and, on a 200 response, may
 * clear the flag and always rewrites the date that isSecondRetention() later compares with today.
 * Nothing is sent when no device id is available.
 */
package common.support.helper;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.PhoneInfoUtil;
import common.support.utils.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

public class ActiveHelper {
    /**
     * Values sent as the request's type parameter; the no-argument activeApp() only produces 0 or
     * 1.
     */
    public static final int TYPE_FIRST_ACTIVE = 0;
    public static final int TYPE_SECOND_RETENTION = 1;
    public static final int TYPE_IME_SETTING_SUCCESS = 2;
    private static Logger logger = Logger.getLogger(ActiveHelper.class.getSimpleName());
    /**
     * Sentinel meaning the type is derived from stored state instead of chosen by the caller.
     */
    private static final int UNKNOWN = -1;

    /**
     * 激活应用
     */
    public static void activeApp() {
        activeApp(UNKNOWN);
    }

    /**
     * 激活应用
     */
    public static void activeApp(int type) {
        // TextUtils.isEmpty covers both null and "", so no request goes out and no preference
        // changes on such devices.
        if (TextUtils.isEmpty(DeviceUtils.getDeviceId(BaseApp.getContext()))){
            return;
        }
        if (type != UNKNOWN) {
            // An explicit type is sent with saveState false, so the first-activation flag stays
            // set; the retention date is still rewritten on success.
            upload(type, false);
        } else {
            //判断此次激活是第一次激活还是次日留存
            int first = boolToInt((Boolean) SPUtils.get(BaseApp.getContext(), "active_ad_user", true));
            boolean second = isSecondRetention();
            // Trace: fresh install on day D gives first 1, so type 1-1 = 0 is sent; success clears
            // the flag and stores D+1. On D+1 first is 0 and second is true, so type 1 is sent and
            // the date is cleared. Later days send nothing. When first is 1, type 0 wins even if
            // second is true.
            if (first != 0 ||
                    second) {
                upload(1 - first, true);
            }
        }
    }

    /**
     * 数据上报
     *
     * @param type:  0 first active, 1 second retention
     */
    private static void upload(final int type, final boolean saveState) {
        logger.info(String.format("type = %d,saveState = %b", type, saveState));
        CQRequestTool.activeAdUser(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("androidid", DeviceUtils.getAndroidId(BaseApp.getContext()));
                // If reading the device id throws SecurityException, imei is left out and the
                // request still goes with the other identifiers.
                try {
                    params.put("imei", DeviceUtils.getDeviceId(BaseApp.getContext()));
                } catch (SecurityException e) {
                    common.support.utils.Logger.i("exception: " + e.getMessage());
                }
                params.put("mac", PhoneInfoUtil.getMac(BaseApp.getContext()));
                params.put("type", type);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                BaseResponse response = (BaseResponse) o;
                // Any other code, or a null response, leaves both preference entries unchanged, so
                // the same type is chosen again on the next call.
                if (response != null && response.getCode() == 200) {
                    if (saveState) {
                        SPUtils.put(BaseApp.getContext(), "active_ad_user", false);
                    }
                    // Every successful upload, including explicit types, sets the retention date
                    // to the next local calendar day as yyyy-MM-dd; a second-retention upload clears it.
                    try {
                        Date now = new Date();
                        Calendar calendar = new GregorianCalendar();
                        calendar.setTime(now);
                        calendar.add(Calendar.DATE, 1);//把日期往后增加一天.整数往后推,负数往前移动
                        Date tomorrow = calendar.getTime();
                        //格式化日期, 输出人工看得习惯的日期格式
                        final String format = new SimpleDateFormat("yyyy-MM-dd").format(tomorrow);
                        SPUtils.put(BaseApp.getContext(), "active_second_time", type == TYPE_SECOND_RETENTION ? "" : format);
                        common.support.utils.Logger.i("guideActivity tomorrow:" + format);
                    } catch (Exception e) {
                        common.support.utils.Logger.i("guideActivity Exception tomorrow:" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int type, String msg, Object data) {

            }
        });
    }

    /**
     * boolean转int
     * boolean true -> int 1
     * boolean false -> int 0
     *
     * @param bool
     * @return
     */
    private static int boolToInt(boolean bool) {
        return bool ? 1 : 0;
    }

    /**
     * 判断是否次日留存
     *
     * @return
     */
    private static boolean isSecondRetention() {
        try {
            // Reads the date written by upload(); an empty or missing entry never matches a
            // formatted date, so it yields false.
            String todaySp = (String) SPUtils.get(BaseApp.getContext(), "active_second_time", "");
            final Date date = new Date();
            //格式化日期, 输出人工看得习惯的日期格式
            String format = new SimpleDateFormat("yyyy-MM-dd").format(date);
            common.support.utils.Logger.i("guideActivity today:" + format);
            if (format.equals(todaySp)) {
                return true;
            }
        } catch (Exception ignore) {

        }
        return false;
    }
}
