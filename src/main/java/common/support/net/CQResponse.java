package common.support.net;

import com.lzy.okgo.model.HttpParams;

/**
 * GET listener for requests without parameters: onSuccess goes to success, and onFail to error
 * with the code as text.
 */
public abstract class CQResponse<T> implements NetUtils.OnGetNetDataListener<T> {

    public abstract void success(T data);

    public abstract void error(String msg, String errCode);

    @Override
    public HttpParams onParams(HttpParams params) {
        return params;
    }

    @Override
    public void onSuccess(T t) {
        success(t);
    }

    @Override
    public void onFail(int errorCode, String msg, T t) {
        error(msg, String.valueOf(errorCode));
    }
}
