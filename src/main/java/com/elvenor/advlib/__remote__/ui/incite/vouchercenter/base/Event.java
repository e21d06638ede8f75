package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base;

/**
 * 只处理一次的事件：LiveData 重新订阅时不会再次回调已处理的内容
 */
public class Event<T> {
    private final T content;
    private boolean hasBeenHandled = false;

    public Event(T content) {
        this.content = content;
    }

    /**
     * 第一次调用返回内容，之后返回 null
     */
    public T getContentIfNotHandled() {
        if (hasBeenHandled) {
            return null;
        }
        hasBeenHandled = true;
        return content;
    }
}
