package com.elvenor.advlib.__remote__.ui.incite.specialcashtask;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.utils.LogMan;

/**
 * 激励任务的日志：带上广告的栏位、标题与应用名
 */
public class WqculogUtil {
    public static void logEvent(AdsObject adsObject, String event, String action, String extra) {
        LogMan.wqculog(event + "，" + action + (adsObject == null ? "" : "，栏位ID = " + adsObject.getAdslotId()
                + "，广告标题 = " + adsObject.getTitle() + "，应用名称 = " + adsObject.getAppName()) + (extra == null ? "" : extra));
    }
}
