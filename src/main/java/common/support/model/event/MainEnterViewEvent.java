/*
 * Empty event whose static send() posts a new instance to the default EventBus.
 */
package common.support.model.event;

import org.greenrobot.eventbus.EventBus;

public class MainEnterViewEvent {

    public static void send() {
        EventBus.getDefault().post(new MainEnterViewEvent());
    }
}
