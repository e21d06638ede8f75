/*
 * Event carrying one boolean flag, close; send(close) wraps the flag in a new instance and posts
 * it to the default EventBus.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

public class ExpressionSwitchEvent {

    public boolean close;

    public ExpressionSwitchEvent(boolean close) {
        this.close = close;
    }

    public static void send(boolean close) {
        EventBus.getDefault().post(new ExpressionSwitchEvent(close));
    }
}
