/*
 * Packs an error code, message and platform name into a string map and hands it to
 * CountUtil.doCount with the app context.
 */
package com.sydalix.speech;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;

import java.util.HashMap;

/**
 * 数据上报统计
 */
public class TrackHelper {

    public static void reportVoiceError(int errorCode, String errorMsg, String platform) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("errorcode", String.valueOf(errorCode));
        params.put("errormsg", errorMsg);
        params.put("platform", platform);
        CountUtil.doCount(BaseApp.getContext(), 27, 2303, params);
    }

}
