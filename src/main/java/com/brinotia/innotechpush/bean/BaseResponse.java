package com.brinotia.innotechpush.bean;

/**
 * 推送网关的应答 {"code":0,"data":...}，code 为 0 表示成功
 */
public class BaseResponse {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
