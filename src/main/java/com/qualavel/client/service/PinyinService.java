/*
 * This class relays events from the default EventBus out of this process as broadcasts with
 * PinyinServiceHelper.ACTION. The constructor registers it with the bus, at most once, and destroy
 * unregisters it. In between, onEventBusEvent receives every posted event, sticky ones included,
 * on a background thread, writes it as JSON and broadcasts it. The receiver in PinyinServiceHelper
 * turns these broadcasts back into bus events.
 */
package com.qualavel.client.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteCallbackList;

import com.brinotia.inputmethod.IPinyinListener;

import common.support.model.event.OpenUrlEvent;
import common.support.model.event.ShareEvent;
import common.support.net.JsonUtil;
import common.support.utils.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主要用来向主进程进行EventBus的事件转发
 */
public class PinyinService {
    private static final String TAG = "PinyinService";
    private final RemoteCallbackList<IPinyinListener> listenerList = new RemoteCallbackList<>();
    private Context context;
    private Class bubbleEventClazz;
    public PinyinService(Context context) {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void destroy() {
        Logger.d(TAG, "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscribing to Object catches every event type, and sticky = true also delivers sticky
     * events that were posted before registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEventBusEvent(Object object) {
        if (bubbleEventClazz != null && object.getClass()
                .getName().equals(bubbleEventClazz.getName())) {
            Logger.d(TAG, "filter bubbleShowEvent");
            return;
        }
        String jsonObject = JsonUtil.jsonFromObject(object);
        Logger.d(TAG, "onEventBusEvent event:" + jsonObject
                + ",class:" + object.getClass() +
                ",thread:" + Thread.currentThread().getName());
        Intent intent = new Intent(PinyinServiceHelper.ACTION);
        // A ShareEvent is broadcast with no event, class or sticky extras.
        if (!isInProcessEvent(object)) {
            intent.putExtra(PinyinServiceHelper.KEY_EVENT, jsonObject);
            intent.putExtra(PinyinServiceHelper.KEY_CLASS, object.getClass());
            // A sticky event other than OpenUrlEvent is removed from the local bus and flagged
            // sticky, so the receiver reposts it as sticky; an OpenUrlEvent stays sticky here and
            // arrives as non-sticky.
            if (!(object instanceof OpenUrlEvent)) {
                if (EventBus.getDefault().getStickyEvent(object.getClass()) != null) {
                    EventBus.getDefault().removeStickyEvent(object.getClass());
                    intent.putExtra(PinyinServiceHelper.KEY_STICKY, true);
                }
            }
        }
        context.sendBroadcast(intent);
    }

    private static boolean isInProcessEvent(Object object) {
        return object instanceof ShareEvent;
    }
}
