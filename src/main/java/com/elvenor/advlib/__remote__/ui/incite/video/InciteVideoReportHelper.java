package com.elvenor.advlib.__remote__.ui.incite.video;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 激励视频相关行为的打点，带上广告所在请求的 search id
 */
public class InciteVideoReportHelper {

    public static void reportEvent(Context context, AdsObject adsObject, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("op1", "INCITE_VIDEO");
        params.put("opt_action", action);
        NetUtils.AsyncRcvReport(context, new TraceRcvBean(adsObject == null ? null : adsObject.search_id, 0),
                "incite_video", params);
    }

    /** 不带广告的打点，type 为打点的业务类型 */
    public static void reportEvent(Context context, String type, String action) {
        Map<String, String> params = new HashMap<>();
        params.put("op1", type);
        params.put("opt_action", action);
        NetUtils.AsyncRcvReport(context, new TraceRcvBean(), "incite_video", params);
    }
}
