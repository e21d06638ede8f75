/*
 * Hands a PushMessage received over the socket to PushMetaFunctionReceiver's RECEIVE_MESSAGE
 * action. Before sending the broadcast, it posts to the main thread and stamps the current app id
 * onto the message.
 */
package com.brinotia.innotechpush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinotia.innotechpush.config.PushConstant;
import com.brinotia.innotechpush.utils.LogUtils;

public class SocketMessageBridge {

    private static final String TAG = "SocketMessageBridge";

    public static void xprocessNotify(final Context context, final PushMessage message) {
        // With a null context nothing is posted, so the message is dropped.
        if (context == null) {
            new StringBuilder().append(LogUtils.TAG_SOCKET).append("xprocessNotify: context is null");
            return;
        }
        // The broadcast is posted to the main looper, so it runs on the main thread whatever
        // thread the caller is on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final Integer appId = PushConstant.getAppId(context);
                // The caller's message object is modified. Stamping the app id here is what lets
                // the receiver's app-id check accept it.
                message.setAppId(appId);
                Intent intent = new Intent();
                // Setting the package limits delivery to receivers inside this app.
                intent.setPackage(context.getPackageName());
                intent.setAction("com.brinotia.push.RECEIVE_MESSAGE");
                intent.putExtra("PushMessage", message);
                context.sendBroadcast(intent);
            }
        });
    }


}
