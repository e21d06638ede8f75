/*
 * Posts a new empty ShowEmotionEvent on the default EventBus.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

public class ShowEmotionEvent {

    public static void send() {
        EventBus.getDefault().post(new ShowEmotionEvent());
    }
}
