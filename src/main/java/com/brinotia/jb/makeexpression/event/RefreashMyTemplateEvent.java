/*
 * Data-free event with no declared constructor; send() posts a new instance to the default
 * EventBus.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

public class RefreashMyTemplateEvent {

    public static void send() {
        EventBus.getDefault().post(new RefreashMyTemplateEvent());
    }
}
