package com.sylelix.innocommon.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.sylelix.innocommon.constant.Constant;

import java.util.Map;

/**
 * 设备与用户信息，作为每批事件的公共参数（见 EventUtil.getCommon）
 */
public class DeviceInfo {
    public String _ch;
    public String _openId;
    public String _member_id;
    private String cid;
    private Map<String, Object> cp;
    private String appVersion = "";
    private String androidId = "";
    private final String brand = Build.BRAND;
    private final String model = Build.MODEL;
    private final String osVersion = Build.VERSION.RELEASE;

    public DeviceInfo(Context context) {
        if (context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public Map<String, Object> getCp() {
        return cp;
    }

    public void setCp(Map<String, Object> cp) {
        this.cp = cp;
    }

    /**
     * SDK 版本
     */
    public String getSv() {
        return Constant.SDK_VERSION;
    }

    /**
     * 设备特征串：android_id、品牌、型号
     */
    public String getValue() {
        return androidId + "|" + brand + "|" + model;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }
}
