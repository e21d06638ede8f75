package com.elvenor.advlib.core.net;

/**
 * HttpLite 一次请求的结果：状态码、解析出的内容，或失败原因
 */
public class HttpResponse<T> {
    private int code;
    private T t;
    private Exception exception;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getT() {
        return t;
    }

    public void setT(T t) {
        this.t = t;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
