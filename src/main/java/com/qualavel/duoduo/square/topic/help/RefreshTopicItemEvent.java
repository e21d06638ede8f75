/*
 * Carries a list position as an EventBus event; sendTemplate wraps the position and posts it on
 * the default bus.
 */
package com.qualavel.duoduo.square.topic.help;

import org.greenrobot.eventbus.EventBus;

public class RefreshTopicItemEvent {
    public int position;

    public RefreshTopicItemEvent(int position) {
        this.position = position;
    }

    public static void sendTemplate(int position) {
        EventBus.getDefault().post(new RefreshTopicItemEvent(position));
    }
}
