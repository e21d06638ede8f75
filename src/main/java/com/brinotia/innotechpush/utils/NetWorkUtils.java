package com.brinotia.innotechpush.utils;

import android.content.Context;

import com.brinotia.innotechpush.callback.RequestCallback;
import com.brinotia.innotechpush.socket.SocketCons;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 推送网关请求（网关地址见 SocketCons.host()）
 */
public class NetWorkUtils {
    public static final String URL_UPDATEUSERINFO = "http://" + SocketCons.host() + "/user/update";
    public static final String URL_ALIAS = "http://" + SocketCons.host() + "/user/alias";
    public static final String URL_TAG = "http://" + SocketCons.host() + "/user/tag";
    public static final String URL_LOG = "http://" + SocketCons.host() + "/log";
    public static final String URL_CLIENT_MSG_NOTIFY = "http://" + SocketCons.host() + "/msg/notify";
    public static final String URL_CLIENT_LOG_CONFIG = "http://" + SocketCons.host() + "/log/config";

    /**
     * GET 请求，应答按地址（不含查询串）交给 SaveData 处理；返回成功时的结果，失败返回 null
     */
    public static String get(Context context, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        String result;
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
            result = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
        final String[] data = new String[1];
        SaveData.saveData(context, result, url.split("\\?")[0], new RequestCallback() {
            @Override
            public void onSuccess(String msg) {
                data[0] = msg;
            }

            @Override
            public void onFail(String msg) {
                LogUtils.e(null, msg);
            }
        });
        return data[0];
    }
}
