/*
 * Event holding an int position; sendExpression wraps it and posts it to the default EventBus,
 * with no type tag as RefreshSearchItemEvent has.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

public class RemovedSearchItemEvent {

    public int position;

    public RemovedSearchItemEvent(int position) {
        this.position = position;
    }

    public static void sendExpression(int position) {
        EventBus.getDefault().post(new RemovedSearchItemEvent(position));
    }
}
