package com.brinotia.lib.simplehttp.appplatform;

/**
 * The app platform's reply: code 0 is success, data carries the result.
 */
public class BaseResponse<T> {
    private int code = -1;
    private String message;
    private T data;

    public boolean isSuccessful() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
