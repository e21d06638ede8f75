/*
 * Drives the push SDK's socket channel end to end under Robolectric, with a local HTTP gateway and
 * a local ServerSocket on loopback. setUp wires the gateway to hand out the push server's
 * host:port and points PushHostConfig at it. Each case calls connectFromTheMainScreen, which
 * builds MainActivity, starts SocketClientService and accepts its login frame, then writes frames
 * with send and reads replies with readFrame. tearDown closes the sockets, resets the
 * SocketManager singleton through reflection, joins its threads and clears its handler, so no
 * reconnect leaks into the next case.
 */
package com.brinotia.innotechpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinotia.innotechpush.PushHostConfig;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchResultActivity;
import com.qualavel.duoduo.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import appserver.AppServer;

import common.support.constant.ConstantValues;
import common.support.push.QjpPushManager;
import common.support.utils.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The push SDK's socket channel: the main screen starts the push service, which asks the push
 * gateway for the socket address and logs in; a message pushed on the socket reaches the app's
 * push receiver. The gateway and the socket server are local stand-ins of the test.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer appServer;
    private HttpServer gateway;
    private ServerSocket pushServer;
    private Socket client;
    private ActivityController<MainActivity> main;
    private ServiceController<SocketClientService> service;
    /**
     * The number of gateway requests still to be answered with code 1; every request decrements
     * it, so it goes below zero once failures are used up.
     */
    private final AtomicInteger gatewayFailures = new AtomicInteger();
    /**
     * A one-shot address handed out by the next gateway request instead of the push server's.
     */
    private final AtomicReference<String> firstAddress = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        SPUtils.setPolicy(app, true);
        SPUtils.setOldPolicy(app, true);
        appServer = new AppServer().start();
        InetAddress local = InetAddress.getLoopbackAddress();
        // Port 0 takes any free port, the backlog is 1, and it listens on loopback only.
        pushServer = new ServerSocket(0, 1, local);
        // accept waits at most 10 s, so a client that never connects fails the case instead of
        // hanging it.
        pushServer.setSoTimeout(10000);
        final byte[] address = ("{\"code\":0,\"data\":\"" + local.getHostAddress() + ":" + pushServer.getLocalPort() + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        gateway = HttpServer.create(new InetSocketAddress(local, 0), 0);
        gateway.createContext("/sockaddr", exchange -> {
            // getAndSet(null) makes an override apply to exactly one request.
            String first = firstAddress.getAndSet(null);
            // The failure count is checked first, then the one-shot address, then the real one:
            // with failures at 1, the first request gets code 1 and leaves the counter at 0, and
            // the second gets the real address and leaves it at -1.
            byte[] answer = gatewayFailures.getAndDecrement() > 0 ? "{\"code\":1}".getBytes(StandardCharsets.UTF_8)
                    : first != null ? ("{\"code\":0,\"data\":\"" + first + "\"}").getBytes(StandardCharsets.UTF_8) : address;
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        gateway.start();
        String sockaddr = "http://" + local.getHostAddress() + ":" + gateway.getAddress().getPort() + "/sockaddr";
        // The same gateway URL fills both URL fields of the host, and loopback fills both host
        // fields.
        PushHostConfig.setPushHost(new PushHostConfig.PushHost(sockaddr, sockaddr, local.getHostAddress(), local.getHostAddress()));
        // Zero intervals make reconnect attempts start at once.
        BIMConfig.reConnectInterval = new int[]{0, 0};
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.close();
        }
        // Closing the server sockets first ends any accept still blocking.
        pushServer.close();
        gateway.stop(0);
        // The main screen's start-up queue would otherwise go on asking the app server in later tests.
        if (main != null) {
            main.destroy();
        }
        appServer.stop();
        PushHostConfig.setPushHost(null);
        BIMConfig.reConnectInterval = null;
        // Stop this test's connection for good: its threads would otherwise ask the main looper
        // to reconnect during a later test.
        SocketManager manager = ReflectionHelpers.getStaticField(SocketManager.class, "instance");
        if (manager != null) {
            Thread read = ReflectionHelpers.getField(manager, "readThread");
            Thread write = ReflectionHelpers.getField(manager, "writeThread");
            // reset runs before the joins so the read and write threads can end; each join waits
            // at most 2 s.
            ReflectionHelpers.callInstanceMethod(manager, "reset");
            for (Thread thread : new Thread[]{read, write}) {
                if (thread != null) {
                    thread.join(2000);
                }
            }
            ((Handler) ReflectionHelpers.getField(manager, "sHandler")).removeCallbacksAndMessages(null);
        }
        // Clearing the singleton makes the next case's service build a fresh manager.
        ReflectionHelpers.setStaticField(SocketManager.class, "instance", null);
    }

    @Test
    public void aMessageOnTheSocketBecomesTheAppsNotification() throws Exception {
        connectFromTheMainScreen();

        // Command 4 carries one message whose custom field is itself a JSON string holding title,
        // content and taskId.
        send(4, "{\"msg_id\":\"m1\",\"type\":2,\"custom\":\"{\\\"type\\\":5,\\\"title\\\":\\\"New skin\\\",\\\"content\\\":\\\"In the shop\\\",\\\"taskId\\\":\\\"7\\\"}\"}");

        // On receipt the client acks with type 1, before the notification is shown.
        assertEquals("{\"msg_ids\":[\"m1\"],\"type\":1}", readAck());
        Notification n = waitForNotification();
        assertEquals("New skin", shadowOf(n).getContentTitle().toString());
        // The taskId inside custom travels into the notification's content intent as an extra.
        assertEquals("7", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("taskId"));
        // The app process got it: the push process acks the delivery.
        assertEquals("{\"msg_ids\":[\"m1\"],\"type\":2}", readAck());
    }

    @Test
    public void offlineMessagesComeWithTheLoginAnswerAndAreAckedAsOffline() throws Exception {
        connectFromTheMainScreen();

        // Command 1 is the login answer; its body is an array of messages stored while offline.
        send(1, "[{\"msg_id\":\"o1\",\"type\":2,\"custom\":\"{\\\"type\\\":5,\\\"title\\\":\\\"While away\\\"}\"}]");

        // Offline messages are acked as 1001 on receipt and 1002 on delivery, instead of 1 and 2.
        assertEquals("{\"msg_ids\":[\"o1\"],\"type\":1001}", readAck());
        assertEquals("While away", shadowOf(waitForNotification()).getContentTitle().toString());
        assertEquals("{\"msg_ids\":[\"o1\"],\"type\":1002}", readAck());
    }

    @Test
    public void aNotificationMessageIsShownByThePushClientAndItsTapOpensTheScreenItNames() throws Exception {
        connectFromTheMainScreen();

        send(4, "{\"msg_id\":\"n1\",\"type\":1,\"title\":\"Albums\",\"content\":\"New ones\","
                + "\"custom\":\"{\\\"targetType\\\":1,\\\"targetValue\\\":\\\"jianduoduo://app/main?route=search&keyword=cat\\\"}\"}");
        // The receipt ack is read only to consume its frame, so the next read is the delivery ack.
        readAck();
        Notification n = waitForNotification();
        assertEquals("Albums", shadowOf(n).getContentTitle().toString());
        readAck();

        // Drains the activities the main screen started, so the next one read is the one the tap
        // opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the main screen's own starts
        }
        n.contentIntent.send();
        // Sending the pending intent only queues the work; idling the main looper runs it.
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ExpressionSearchResultActivity.class.getName(), opened.getComponent().getClassName());
        // The keyword in targetValue's query becomes the KEY_STRING extra of the opened screen.
        assertEquals("cat", opened.getStringExtra(ConstantValues.KEY_STRING));
        // The tap is acked with type 3.
        assertEquals("{\"msg_ids\":[\"n1\"],\"type\":3}", readAck());
    }

    @Test
    public void aFrameShorterThanItsHeaderDropsTheConnectionAndTheClientLogsInAgain() throws Exception {
        // The second connection waits a second, so that the write thread's reconnect request, which
        // follows the read thread's, is handled before it connects and not in the middle of it.
        BIMConfig.reConnectInterval = new int[]{0, 1};
        connectFromTheMainScreen();

        // Total length 4: less than the 12 header bytes that follow it.
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        // A total length of 4 is smaller than the 12 header bytes written after it.
        out.writeInt(4);
        out.write(new byte[12]);
        out.flush();

        Socket again = null;
        // Up to 100 tries of 100 ms each, about 10 s, idling the main looper between tries so a
        // reconnect posted there can run.
        pushServer.setSoTimeout(100);
        for (int i = 0; i < 100 && again == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                again = pushServer.accept();
            } catch (SocketTimeoutException e) {
                // not yet
            }
        }
        // -1 shows the client closed the old connection.
        assertEquals(-1, client.getInputStream().read());
        client.close();
        client = again;
        client.setSoTimeout(10000);
        // The new connection's first frame is a login, command 0.
        assertEquals("0", readFrame()[0]);
    }

    @Test
    public void whenTheGatewayGivesNoAddressTheClientAsksAgain() throws Exception {
        // One failing gateway answer is queued before connecting.
        gatewayFailures.set(1);

        connectFromTheMainScreen();

        // -1 shows the gateway was asked twice: once answered code 1, then once with the address
        // the login used.
        assertEquals(-1, gatewayFailures.get());
    }

    @Test
    public void whenTheSocketAddressRefusesTheConnectionTheClientAsksAgain() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Closing the socket frees its port, so a connection to it is refused.
        closed.close();
        firstAddress.set(InetAddress.getLoopbackAddress().getHostAddress() + ":" + closed.getLocalPort());

        connectFromTheMainScreen();

        // null shows the one-shot address was taken; the login accepted in
        // connectFromTheMainScreen shows the client then asked again and got the real address.
        assertNull(firstAddress.get());
    }

    @Test
    public void theHeartbeatAlarmSendsAHeartbeatOnTheConnection() throws Exception {
        connectFromTheMainScreen();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the PendingIntent of the next scheduled alarm, the heartbeat alarm set during
        // connection.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The heartbeat goes out on the open connection as command 9.
        assertEquals("9", readFrame()[0]);
    }

    @Test
    public void pushTurnedOffEndsTheConnectionAndItsHeartbeatForGood() throws Exception {
        connectFromTheMainScreen();

        QjpPushManager.getInstance().turnOffPush();
        // Turning push off stops the service; destroy is then run by hand, as the controller does
        // not run it on its own.
        assertEquals(SocketClientService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        // -1 shows the client closed its socket, and no alarm is left scheduled.
        assertEquals(-1, client.getInputStream().read());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // Ten tries of 50 ms, idling the main looper each time, during which no new connection may
        // arrive.
        pushServer.setSoTimeout(50);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                pushServer.accept();
                fail("connected again");
            } catch (SocketTimeoutException e) {
                // no new connection
            }
        }
    }

    /** MainActivity starts the push; the started service connects and logs in with the app's push id. */
    private void connectFromTheMainScreen() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).create();
        Intent started = null;
        // Drains every service MainActivity started, keeping the SocketClientService intent.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (SocketClientService.class.getName().equals(intent.getComponent().getClassName())) {
                started = intent;
            }
        }
        assertNotNull(started);
        // Runs create and then onStartCommand with flags 0 and start id 1, which makes the service
        // connect.
        service = Robolectric.buildService(SocketClientService.class, started).create().startCommand(0, 1);
        client = pushServer.accept();
        client.setSoTimeout(10000);
        String[] login = readFrame();
        assertEquals("0", login[0]);
        // The login body carries appid 1.
        assertEquals(1, new JSONObject(login[1]).getInt("appid"));
        // Until the connecting thread has left its set-up and released the reconnect queue, a
        // dropped connection's reconnect request is refused: the cases start once it has.
        SocketManager manager = ReflectionHelpers.getStaticField(SocketManager.class, "instance");
        Thread connecting = ReflectionHelpers.getField(manager, "socketThread");
        connecting.join(10000);
        assertFalse(connecting.isAlive());
    }

    /**
     * Acks always travel as command 6; only their JSON body is returned.
     */
    private String readAck() throws IOException {
        String[] frame = readFrame();
        assertEquals("6", frame[0]);
        return frame[1];
    }

    /** One frame: 4-byte length (12 + body), 8-byte request id, a spare byte, 3-byte command, body. */
    private String[] readFrame() throws IOException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        int length = in.readInt();
        byte[] rest = new byte[length];
        in.readFully(rest);
        int cmd = (rest[9] & 0xff) << 16 | (rest[10] & 0xff) << 8 | (rest[11] & 0xff);
        return new String[]{String.valueOf(cmd), new String(rest, 12, length - 12, StandardCharsets.UTF_8)};
    }

    private void send(int cmd, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        // Builds the same layout readFrame parses, with a fixed request id of 99.
        out.writeInt(12 + body.length);
        out.writeLong(99);
        // A zero spare byte, then the command's low three bytes, most significant first.
        out.write(new byte[]{0, (byte) (cmd >> 16), (byte) (cmd >> 8), (byte) cmd});
        out.write(body);
        out.flush();
    }

    private Notification waitForNotification() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Up to 100 rounds of idling the main looper and sleeping 50 ms, about 5 s in all.
        for (int i = 0; i < 100 && shadowOf(manager).size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Exactly one notification must be shown, and it is the one returned.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
