/*
 * Event with no data; send() posts a new instance on EventBus's default bus.
 */
package com.fennetec;

import org.greenrobot.eventbus.EventBus;

public class GuideDismissEvent {

    public static void send() {
        EventBus.getDefault().post(new GuideDismissEvent());
    }
}
