package com.belvitec.jsnative.bean;

/**
 * 回给 H5 的结果：clientcallid 对应 H5 的那次调用，cmd 为 QJPJsBridge 中的方法名，code 为状态，data 为结果
 */
public class JsResponseBody<T> {
    private int code;
    private String clientcallid;
    private String cmd;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getClientcallid() {
        return clientcallid;
    }

    public void setClientcallid(String clientcallid) {
        this.clientcallid = clientcallid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
