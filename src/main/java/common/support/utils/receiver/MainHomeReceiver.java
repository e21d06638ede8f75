/*
 * Broadcast receiver whose onReceive is empty, so each delivered intent is ignored.
 */
package common.support.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainHomeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
