package com.brinotia.innotechpush.socket;

import android.content.Context;

import com.brinotia.innotechpush.config.PushConstant;
import com.brinotia.innotechpush.sdk.SocketManager;
import com.brinotia.innotechpush.utils.LogUtils;
import com.brinotia.innotechpush.utils.TokenUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长连接上的请求命令。服务端以下一个命令字应答：登录 0→1，ack 6→7，心跳 9→10；下发消息为 4
 */
public class SocketCmdService {
    public static final int CMD_LOGIN = 0;
    public static final int CMD_HEART_BEAT = 9;

    /**
     * 登录：{"appid":..,"guid":..}，应答带回离线消息
     */
    public static void loginRequest(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("appid", PushConstant.getAppId(context));
            json.put("guid", TokenUtils.getGuid(context));
            SocketManager.getInstance(context).sendJsonToServer(CMD_LOGIN, json.toString());
        } catch (JSONException e) {
            LogUtils.e(context, "loginRequest: " + e.getMessage());
        }
    }

    public static void heartBeatRequest(Context context) {
        SocketManager.getInstance(context).sendJsonToServer(CMD_HEART_BEAT, "");
    }
}
