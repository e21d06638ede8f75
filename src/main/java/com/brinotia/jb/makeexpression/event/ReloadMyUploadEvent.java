/*
 * Data-free event; send() posts a new instance of it to the default EventBus.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

public class ReloadMyUploadEvent {
    public ReloadMyUploadEvent() {
    }

    public static void send() {
        EventBus.getDefault().post(new ReloadMyUploadEvent());
    }
}
