package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base;

/**
 * 事件内容的处理
 */
public interface Function<T> {
    void apply(T notConsumedValue);
}
