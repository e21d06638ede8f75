package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

/**
 * 只把尚未处理的事件内容交给 function
 */
public class EventObserver<T> implements Observer<Event<T>> {
    private final Function<T> function;

    public EventObserver(Function<T> function) {
        this.function = function;
    }

    @Override
    public void onChanged(@Nullable Event<T> event) {
        if (event != null) {
            T value = event.getContentIfNotHandled();
            if (value != null) {
                function.apply(value);
            }
        }
    }
}
