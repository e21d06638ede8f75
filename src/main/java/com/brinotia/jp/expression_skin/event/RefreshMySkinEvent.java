/*
 * Empty marker event; send() posts a new instance to the default EventBus.
 */
package com.brinotia.jp.expression_skin.event;

import org.greenrobot.eventbus.EventBus;

public class RefreshMySkinEvent {
    public static void send() {
        EventBus.getDefault().post(new RefreshMySkinEvent());
    }
}
