/*
 * Turns an OkGo HTTP response into a typed result. The whole body is read as text and decoded with
 * a new Gson into T1, and only if that throws is it decoded into T2. The result is cast to T
 * without a check. A missing body, or a null T1, yields null.
 */
package common.support.net;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class JsonCallback2<T, T1, T2> extends AbsCallback<T> {
    private Class<T1> clazzT1;
    private Class<T2> clazzT2;

    public JsonCallback2(Class<T1> clazzT1, Class<T2> clazzT2) {
        this.clazzT1 = clazzT1;
        this.clazzT2 = clazzT2;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        byte[] bytes = body.bytes();
        String result = new String(bytes);

        Gson gson = new Gson();
        T t = null;

        try {
            t = clazzT1 != null ? (T) gson.fromJson(result, clazzT1) : null;
        } catch (Exception e) {
            // A failure while decoding into T2 is not caught, so it propagates out of
            // convertResponse.
            if (clazzT2 != null) {
                t = (T) gson.fromJson(result, clazzT2);
            }
        }
        return t;
    }
}
