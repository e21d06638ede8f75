package common.support.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lzy.okgo.OkGo;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls the messaging platform's web API off the main thread, through the app's HTTP client.
 */
public class NetworkUtil {

    /**
     * GETs url on a new thread; handler then receives message what with the body under "result"
     * (an empty body on failure).
     */
    public static void sendWxAPI(final Handler handler, final String url, final int what) {
        new Thread(() -> {
            String result = "";
            try (Response response = OkGo.getInstance().getOkHttpClient()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                result = response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = Message.obtain(handler, what);
            Bundle data = new Bundle();
            data.putString("result", result);
            msg.setData(data);
            msg.sendToTarget();
        }).start();
    }
}
