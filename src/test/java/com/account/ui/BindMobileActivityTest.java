package com.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.account.R;
import com.google.gson.JsonElement;

import appserver.AppServer;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Binding a phone after a third-party login: the SMS code goes to the number typed in. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {

    @Test
    public void smsButtonAsksTheServerForACode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApp(app, 0, false, 0L, 0L, null).onBaseContextAttached(app);
        KVStorage.initialize(app);
        AppServer server = new AppServer().start();
        try {
            BindMobileActivity activity = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.edt_phone)).setText("13800000000");
            activity.findViewById(R.id.btn_sms).performClick();

            List<JsonElement> sent = server.received("/user/sms/send/");
            long end = System.currentTimeMillis() + 10000;
            while (sent.isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                sent = server.received("/user/sms/send/");
            }
            assertTrue("code requested", !sent.isEmpty());
            assertEquals("13800000000", sent.get(0).getAsJsonObject().get("mobile").getAsString());
        } finally {
            server.stop();
        }
    }
}
