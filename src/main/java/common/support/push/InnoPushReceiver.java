/*
 * Receives callbacks from the push SDK's receiver and hands them to the QjpPushManager singleton.
 * A new device guid is bound as the client id, a pass-through payload is parsed and then routed or
 * shown as a notification, and a tapped notification's payload is routed directly. Each override
 * calls super before its own work.
 */
package common.support.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinotia.innotechpush.bean.BrinotiaMessage;
import com.brinotia.innotechpush.receiver.PushReciver;

public class InnoPushReceiver extends PushReciver {

    private static final String TAG = "InnoPushReceiver";

    @Override
    public void onReceiveGuid(Context context, String guid) {
        super.onReceiveGuid(context, guid);
        QjpPushManager.getInstance().bindGTClientId(guid);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, BrinotiaMessage message, String platform) {
        super.onReceivePassThroughMessage(context, message, platform);
        // Messages that are null or have an empty custom payload are dropped, because both
        // handlers parse that JSON text.
        if (message!=null && !TextUtils.isEmpty(message.getCustom())) {
            QjpPushManager.getInstance().handleMsg(context,message.getCustom(),message.getMessageId());
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, BrinotiaMessage message,String platform) {
        super.onNotificationMessageClicked(context, message,platform);
        if (message!=null && !TextUtils.isEmpty(message.getCustom())) {
            // Unlike handleMsg, a tap routes the payload whatever its type, and this parse is not
            // inside a try block.
            PushMessageBean bean = new Gson().fromJson(message.getCustom(),PushMessageBean.class);
            QjpPushManager.getInstance().handlePushTypeRoute(context,bean);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, BrinotiaMessage message, String platform) {
        super.onNotificationMessageArrived(context, message, platform);
    }

}
