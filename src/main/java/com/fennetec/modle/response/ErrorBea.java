package com.fennetec.modle.response;

/**
 * 请求失败时交给 IGetResultListener.fial 的错误：业务码和说明。
 */
public class ErrorBea {
    private int errorCode;
    private String msg;

    public ErrorBea(int errorCode, String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }
}
