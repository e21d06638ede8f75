/*
 * Declares a bare Android Service that refuses binding, because onBind returns null.
 */
package com.brinotia.innotechpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushIntentService extends Service {
    public PushIntentService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
