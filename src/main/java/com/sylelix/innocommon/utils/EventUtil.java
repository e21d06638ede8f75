package com.sylelix.innocommon.utils;

import android.content.Context;

import com.sylelix.innocommon.bean.DeviceInfo;
import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.upload.UploadEventDataMananger;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件入口：事件交给上报队列；公共参数由设备信息、公参和自定义值组成
 */
public class EventUtil {

    public static void setAction(Context context, TrackerInfo trackerInfo) {
        if (trackerInfo == null) {
            return;
        }
        // 未调用 startInno 时也使用调用方的 Context 记录事件
        if (InnoMainImpl.getContext() == null && context != null) {
            InnoMainImpl.init(context.getApplicationContext());
        }
        UploadEventDataMananger.getInstance().addActionTask(trackerInfo);
    }

    public static void uploadFilter(Context context) {
        UploadEventDataMananger.getInstance().uploadFilter();
    }

    public static Map<String, Object> getCommon(Context context) {
        Map<String, Object> map = new HashMap<>();
        DeviceInfo info = InnoMainImpl.getInfo();
        if (info == null) {
            info = new DeviceInfo(context);
        }
        map.put(Constant.ConstantKey.SDK_VERSION, info.getSv());
        map.put(Constant.ConstantKey.APP_VERSION, info.getAppVersion());
        map.put(Constant.ConstantKey.SESSION_ID, Constant.SESSION_ID);
        map.put(Constant.ConstantKey.BRAND, info.getBrand());
        map.put(Constant.ConstantKey.MODEL, info.getModel());
        map.put(Constant.ConstantKey.OS_VERSION, info.getOsVersion());
        map.put(Constant.ConstantKey.ANDROID_ID, info.getAndroidId());
        map.put(Constant.ConstantKey.OAID, InnoMainImpl.getOaId());
        map.put(Constant.ConstantKey.CHANNEL, info._ch);
        map.put(Constant.ConstantKey.AC_OPENID, info._openId);
        map.put(Constant.ConstantKey.UID, info._member_id);
        map.put("@_cid", info.getCid());
        if (info.getCp() != null) {
            map.putAll(info.getCp());
        }
        if (Constant.commonData != null) {
            map.putAll(Constant.commonData);
        }
        return map;
    }
}
