/*
 * Data-free event; send() builds a new instance and posts it to the default EventBus for its
 * registered subscribers.
 */
package com.brinotia.jb.makeexpression.event;

import org.greenrobot.eventbus.EventBus;

public class ExpressionIntroductionPopHideEvent {

    public ExpressionIntroductionPopHideEvent() {
    }

    public static void send() {
        EventBus.getDefault().post(new ExpressionIntroductionPopHideEvent());
    }
}
