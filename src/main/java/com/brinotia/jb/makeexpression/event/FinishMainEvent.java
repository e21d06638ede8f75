/*
 * Data-free event; send() posts a fresh instance of it to the default EventBus.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 关闭主界面
 */
public class FinishMainEvent {
    public FinishMainEvent() {
    }

    public static void send() {
        EventBus.getDefault().post(new FinishMainEvent());
    }
}
