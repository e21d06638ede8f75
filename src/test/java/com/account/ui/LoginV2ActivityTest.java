/*
 * Runs messenger sign-in through the real SDK hand-off. askMessengerForACode makes the messenger
 * appear installed, taps the login button and reads the SendAuth request from the started intent.
 * messengerAnswers sends a SendAuth response back through the SDK channel and creates
 * WXEntryActivity from the resulting intent. The app then trades the code at the OAuth endpoints,
 * which putFile serves, and posts openId and unionId to the third-party login.
 */
package com.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.account.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import appserver.AppServer;

import common.support.utils.UserUtils;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Signing in through the messenger: its SDK asks the app for a code, the app trades it for the profile and signs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginV2ActivityTest {
    private static final String LOGIN = "/user/login/thirdparty/register";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The messenger's web API (a fixed host) reaches the stand-in as every request does.
        server = HomeServer.start(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void messengerCodeSignsIn() throws Exception {
        // The token and profile answers are raw JSON bytes, and the profile supplies the unionId
        // checked later.
        server.putFile("/sns/oauth2/access_token", ("{\"openid\":\"open-5\",\"access_token\":\"at-5\","
                + "\"refresh_token\":\"rt-5\",\"expires_in\":\"7200\",\"scope\":\"snsapi_userinfo\"}").getBytes(StandardCharsets.UTF_8));
        server.putFile("/sns/userinfo", ("{\"openid\":\"open-5\",\"nickname\":\"猫猫\",\"headimgurl\":\"http://img.example/5.png\","
                + "\"unionid\":\"union-5\",\"sex\":\"2\"}").getBytes(StandardCharsets.UTF_8));
        server.put("/user/cancellation/jdd-status", new JsonPrimitive(false));
        server.put(LOGIN, JsonParser.parseString("{\"id\":5,\"token\":\"token-5\",\"mobile\":\"13700000000\"}"));
        SendAuth.Req asked = askMessengerForACode();

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "code-5";
        // State and transaction are copied from the request so that this answer matches the call
        // the app made.
        answer.state = asked.state;
        answer.transaction = asked.transaction;
        messengerAnswers(app, answer);

        // Both parts must hold: the login request was recorded and the returned token was
        // processed.
        LoginActivityTest.await(() -> !server.received(LOGIN).isEmpty() && UserUtils.isLogin());
        JsonObject sent = server.received(LOGIN).get(0).getAsJsonObject();
        assertEquals(2, sent.get("loginType").getAsInt());
        assertEquals("open-5", sent.getAsJsonObject("extInfo").get("openId").getAsString());
        // unionId comes only from the userinfo answer, while openId appears in both.
        assertEquals("union-5", sent.getAsJsonObject("extInfo").get("unionId").getAsString());
        assertEquals("token-5", UserUtils.getToken());
    }

    @Test
    public void refusedCodeSignsNobodyIn() throws Exception {
        // An error body from the token exchange must stop the flow before any login request.
        server.putFile("/sns/oauth2/access_token", "{\"errcode\":40029,\"errmsg\":\"invalid code\"}".getBytes(StandardCharsets.UTF_8));
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "stale";
        answer.transaction = askMessengerForACode().transaction;
        messengerAnswers(app, answer);

        // The toast uses a custom view, so its tv_msg text is compared. The expected message joins
        // errcode and errmsg.
        LoginActivityTest.await(() -> shadowOf(app).getShownToasts().stream().anyMatch(toast -> toast.getView() != null
                && "errcode=40029 errmsg=invalid code".equals(((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString())));
        assertTrue(server.received(LOGIN).isEmpty());
        assertFalse(UserUtils.isLogin());
    }

    /** With the messenger installed, the login button has its SDK ask it for a code. */
    private SendAuth.Req askMessengerForACode() {
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.tencent.mm";
        // Registering the messenger's package lets the SDK start it when the login button is
        // tapped.
        shadowOf(app.getPackageManager()).installPackage(messenger);
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.id_check_cb)).setChecked(true);
        // The agreement box was ticked just before the tap, as the phone login also requires.
        login.findViewById(R.id.wx_login_layout).performClick();
        Intent toMessenger = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toMessenger.getComponent().getPackageName());
        // Rebuilding the request from the intent extras gives the state and transaction that the
        // answer must echo.
        SendAuth.Req asked = new SendAuth.Req(toMessenger.getExtras());
        assertEquals("snsapi_userinfo", asked.scope);
        return asked;
    }

    /** The messenger answers the app's entry screen through its SDK's channel, as it does on a device. */
    public static void messengerAnswers(Application app, BaseResp answer) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // The response is serialised into the bundle the SDK channel carries.
        answer.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // The SDK delivers the answer as an activity start aimed at the app's WXEntryActivity.
        Intent callback = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), callback.getComponent().getClassName());
        // Only create is run, which is where the answer is handled.
        Robolectric.buildActivity(WXEntryActivity.class, callback.putExtra("wx_token_key", "com.tencent.mm.openapi.token")).create();
    }
}
