/*
 * Empty event with a helper that posts a new instance on the default bus.
 */
package com.qualavel.duoduo.square.main.event;

import org.greenrobot.eventbus.EventBus;

public class WxMiniProgramEntranceEvent {

    public static void post2() {
        EventBus.getDefault().post(new WxMiniProgramEntranceEvent());
    }
}
