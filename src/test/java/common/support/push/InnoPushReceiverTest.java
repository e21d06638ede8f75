/*
 * Feeds push payloads, as RemoteMessages built from JSON, into the push message service's
 * onMessageReceived, and checks through the shadow NotificationManager what InnoPushReceiver does
 * with them. setUp initialises MMKV and registers the receiver with BrinotiaPushManager before
 * creating the service, so the service has a receiver to deliver to. Type 5 must produce exactly
 * one notification: its title and text come from the payload, and its tap intent carries taskId
 * and isFromPush. Type 10003 with a target must produce none.
 */
package common.support.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.innotechpush.service.HuaweiMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push data message reaches the app's receiver, which turns it into a notification that opens the app, or routes it. */
@RunWith(RobolectricTestRunner.class)
public class InnoPushReceiverTest {

    private Application app;
    private HuaweiMessageService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // MMKV is initialised before the service is created, because its storage has to be set up
        // before first use.
        MMKV.initialize(app);
        // As App does at start.
        BrinotiaPushManager.getInstance().setPushRevicer(new InnoPushReceiver());
        service = Robolectric.buildService(HuaweiMessageService.class).create().get();
    }

    @Test
    public void messageBecomesANotification() {
        service.onMessageReceived(new RemoteMessage("{\"type\":5,\"title\":\"新皮肤\",\"content\":\"上新了\",\"taskId\":\"7\"}"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("新皮肤", shadowOf(n).getContentTitle().toString());
        assertEquals("上新了", shadowOf(n).getContentText().toString());
        // Tapping it opens the app with the message.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // taskId stays the string given in the payload.
        assertEquals("7", tap.getStringExtra("taskId"));
        assertTrue(tap.getBooleanExtra("isFromPush", false));
    }

    @Test
    public void routeMessageGoesToItsScreenWithoutANotification() {
        service.onMessageReceived(new RemoteMessage(
                "{\"type\":10003,\"targetType\":1,\"targetValue\":\"jianduoduo://app/main?route=auth_album_list\"}"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Zero notifications is the whole check: the routed target gets no notification posted.
        assertEquals(0, shadowOf(manager).size());
    }
}
