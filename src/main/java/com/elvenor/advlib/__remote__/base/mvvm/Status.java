package com.elvenor.advlib.__remote__.base.mvvm;

/**
 * 一次请求的状态
 */
public enum Status {
    LOADING,
    SUCCESS,
    ERROR
}
