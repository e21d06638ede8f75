/*
 * Posts a CountEvent holding a single int position to the default EventBus, where any registered
 * subscriber receives it.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

public class CountEvent {

    public int position;

    public CountEvent(int position) {
        this.position = position;
    }

    public static void sendCountEvent(int position) {
        EventBus.getDefault().post(new CountEvent(position));
    }
}
