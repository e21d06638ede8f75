/*
 * Accepts any broadcast delivered to it and does nothing, since onReceive is empty.
 */
package com.qualavel.duoduo.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
