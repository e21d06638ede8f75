package common.support.net;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses the body with Gson into the class given to the constructor. A missing body yields null;
 * text that Gson cannot map throws, which reaches onError.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) return null;
        return new Gson().fromJson(body.string(), clazz);
    }
}
