/*
 * Event holding an int position; the static helper, though named sendCountEvent, posts a
 * FeedsRemovedItemEvent, not a CountEvent, to the default EventBus.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 删除表情feeds
 */
public class FeedsRemovedItemEvent {
    public int position;
    public FeedsRemovedItemEvent(int position) {
        this.position = position;
    }

    public static void sendCountEvent(int position) {
        EventBus.getDefault().post(new FeedsRemovedItemEvent(position));
    }
}
