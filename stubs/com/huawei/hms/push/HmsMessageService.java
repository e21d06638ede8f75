// Stand-in for the Huawei push SDK's message service (HMS Push Kit). The vendor channel is not
// rebuilt: nothing binds this service or calls it, so no token or message arrives on its own.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
