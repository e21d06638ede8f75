/*
 * Drives BindMobileActivity against a local AppServer. The intent carries the messenger login data
 * and a login type, and the user types a phone, requests an SMS code, types the code and confirms.
 * The test then reads the request bodies the server recorded to check the SMS, cancellation-status
 * and third-party login endpoints, and the stored token. A server is started before each test and
 * stopped after it, so recorded requests never carry over.
 */
package com.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.account.R;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import common.support.model.LoginExtInfo;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding a phone after a messenger sign-in, as the login screen opens the bind screen. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileActivityTest {
    /**
     * This is the third-party login path that LoginV2ActivityTest also checks, because binding
     * completes a messenger sign-in.
     */
    private static final String LOGIN = "/user/login/thirdparty/register";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void smsCodeBindsThePhoneAndSignsIn() throws Exception {
        // The status check is answered false, and the test later asserts that this query carried
        // the typed phone.
        server.put("/user/cancellation/jdd-status", new JsonPrimitive(false));
        server.put(LOGIN, JsonParser.parseString("{\"id\":8,\"token\":\"token-8\",\"mobile\":\"13900000000\"}"));
        server.put("/user/sms/send/", JsonNull.INSTANCE);
        LoginExtInfo weChat = new LoginExtInfo();
        weChat.openId = "open-1";
        Intent intent = new Intent(app, BindMobileActivity.class);
        intent.putExtra("weChatLoginData", weChat);
        // The login type is echoed in the login body and asserted as 2 below.
        intent.putExtra("loginType", 2);
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, intent).setup().get();

        ((EditText) bind.findViewById(R.id.edt_phone)).setText("13900000000");
        bind.findViewById(R.id.btn_sms).performClick();
        // The disabled SMS button is the sign that the send went through; only after it is the
        // recorded request read.
        LoginActivityTest.await(() -> !bind.findViewById(R.id.btn_sms).isEnabled());
        assertEquals("13900000000", server.received("/user/sms/send/").get(0).getAsJsonObject().get("mobile").getAsString());

        ((EditText) bind.findViewById(R.id.edt_sms)).setText("1357");
        bind.findViewById(R.id.btn_login).performClick();
        // Finishing marks the end of the login. await idles the main looper, so callbacks posted
        // from network threads run.
        LoginActivityTest.await(bind::isFinishing);
        assertEquals("13900000000", server.received("/user/cancellation/jdd-status").get(0).getAsJsonObject().get("mobile").getAsString());
        JsonObject sent = server.received(LOGIN).get(0).getAsJsonObject();
        assertEquals("13900000000", sent.get("mobile").getAsString());
        assertEquals("1357", sent.get("checkCode").getAsString());
        assertEquals(2, sent.get("loginType").getAsInt());
        // openId comes from the LoginExtInfo extra, which shows the messenger data is forwarded
        // inside extInfo.
        assertEquals("open-1", sent.getAsJsonObject("extInfo").get("openId").getAsString());
        assertEquals("token-8", UserUtils.getToken());
        // RESULT_OK is the result the screen hands back to whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
    }
}
