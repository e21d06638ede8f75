/*
 * Waits up to a minute for the input method to appear in the system's enabled list, then opens the
 * input method guide screen. onStartCommand builds and starts a background thread that polls
 * BasePermissionUtils.checkInList every 500 ms, and it posts a delayed stop message to
 * KeyboardHandler; a positive check or that message calls stopSelf. A receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS also opens the guide when the reason extra is "homekey", until
 * onDestroy unregisters it. mThread is shared by the polling thread, the handler and the lifecycle
 * methods.
 */
package com.qualavel.client.ui.guid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import common.support.utils.BasePermissionUtils;
import common.support.utils.receiver.HomeKeyReceiver;

public class InputGuidService extends Service {

    /**
     * Polling thread made by checkInputSettings; onStartCommand treats null as meaning none has
     * been built yet.
     */
    Thread mThread;
    private KeyboardHandler keyboardHandler;
    private HomeReceiver homeReceiver;

    private static final int MESSAGE_STOP = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        keyboardHandler = new KeyboardHandler();
        homeReceiver = new HomeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeReceiver, filter);
    }

    /**
     * Check if current Input is shown in control panel.
     */
    private void checkInputSettings() {
        // Only builds the thread, so the caller must call start. If the first check already
        // succeeds, the loop body never runs: no jump is made and the service stays up until the
        // stop message.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean inputEnabled = BasePermissionUtils.checkInList(InputGuidService.this);
                // Thread.interrupted() also clears the flag, and an interrupt during sleep ends
                // the loop through the catch.
                while (!inputEnabled && !Thread.interrupted()) {
                    inputEnabled = BasePermissionUtils.checkInList(InputGuidService.this);
                    if (inputEnabled) {
                        InputGuideJumper.jumpToInputMethodGuideActivity();
                        stopSelf();
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new poll starts only when no thread exists or the current one still has its interrupt
        // flag set; otherwise a repeat start leaves the running poll and its deadline alone.
        // Clearing pending messages first keeps a single stop message, due 60 * 1000 = 60000 ms
        // later.
        if (mThread == null) {
            checkInputSettings();
            mThread.start();
            keyboardHandler.removeCallbacksAndMessages(null);
            keyboardHandler.sendEmptyMessageDelayed(MESSAGE_STOP, 60 * 1000);
        } else {
            if (mThread.isInterrupted()) {
                checkInputSettings();
                mThread.start();
                keyboardHandler.removeCallbacksAndMessages(null);
                keyboardHandler.sendEmptyMessageDelayed(MESSAGE_STOP, 60 * 1000);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting ends the poll at its next loop check or sleep.
        if (mThread != null && !mThread.isInterrupted()) {
            mThread.interrupt();
            mThread = null;
        }
        // Drops the pending stop message so it does not fire after destruction.
        keyboardHandler.removeCallbacksAndMessages(null);
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
    }

    /**
     * Created in onCreate, so it runs its messages on that thread's looper; it acts only on
     * MESSAGE_STOP, the one-minute deadline.
     */
    class KeyboardHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != MESSAGE_STOP) {
                return;
            }
            if (mThread != null && !mThread.isInterrupted()) {
                mThread.interrupt();
            }
            stopSelf();
        }
    }

    class HomeReceiver extends HomeKeyReceiver {
        private HomeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra tells why dialogs close, and only "homekey" is acted on; the
                // jumper itself caps how often these jumps happen.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    //按Home键时打开输入法授权引导
                    InputGuideJumper.jumpToInputMethodGuideActivityFromBackground();
                }
            }
        }
    }

}
