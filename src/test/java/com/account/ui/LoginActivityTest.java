/*
 * Exercises LoginActivity and the visitor path of LoginNetManager against a local AppServer, and
 * holds await, the polling helper the other tests reuse. Phone login goes from LoginV2Activity to
 * LoginActivity, sends an SMS code, then posts the code with isVisitor 0. Repeated wrong codes
 * must bring up VerCodeDialog. Visitor login posts isVisitor 1 to the same path, and two
 * overlapping calls must share one request while both listeners hear the outcome.
 */
package com.account.ui;

import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.account.R;
import com.account.dialog.VerCodeDialog;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import common.support.helper.LoginListener;
import common.support.net.LoginNetManager;
import common.support.utils.UserUtils;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Signing in: by phone and SMS code from the login screen, and as a visitor when no token is kept. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Phone and visitor logins share this path and are told apart by isVisitor in the body.
     */
    private static final String LOGIN = "/user/login/register";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        // The visitor login is process-wide: a request an earlier test left in flight would hold this one's.
        ReflectionHelpers.setStaticField(LoginNetManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until the condition holds or 10 seconds pass, idling the main looper each round so
     * results posted from network threads reach the UI.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // A condition that is already true skips the loop. Otherwise the 5 ms sleep gives
        // background threads time to run between idles.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The condition is checked again after the loop, so after 10000 ms of a false condition
        // the test fails here instead of hanging.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        server.put("/user/cancellation/jdd-status", new JsonPrimitive(false));
        server.put(LOGIN, JsonParser.parseString("{\"id\":7,\"token\":\"token-7\",\"mobile\":\"13800000000\"}"));
        server.put("/user/sms/send/", JsonNull.INSTANCE);
        LoginV2Activity entry = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        entry.findViewById(R.id.phone_login_layout).performClick();
        // The entry screen starts phone login for a result, and building LoginActivity from that
        // intent keeps any extras it passes.
        Intent phoneLogin = shadowOf(entry).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, phoneLogin).setup().get();

        ((EditText) login.findViewById(R.id.id_phone_et)).setText("13800000000");
        login.findViewById(R.id.id_get_code_tv).performClick();
        // The disabled code button marks the SMS send as done before its body is read.
        await(() -> !login.findViewById(R.id.id_get_code_tv).isEnabled());
        assertEquals("13800000000", server.received("/user/sms/send/").get(0).getAsJsonObject().get("mobile").getAsString());

        ((EditText) login.findViewById(R.id.id_code_et)).setText("2468");
        ((CheckBox) login.findViewById(R.id.id_check_cb)).setChecked(true);
        // The agreement box was ticked just above. loginNeedsTheAgreementTicked shows that the
        // click starts nothing without it.
        login.findViewById(R.id.id_login_btn).performClick();
        await(login::isFinishing);
        JsonObject sent = server.received(LOGIN).get(0).getAsJsonObject();
        assertEquals("2468", sent.get("checkcode").getAsString());
        // isVisitor 0 marks a phone login, while the visitor tests below send 1.
        assertEquals(0, sent.get("isVisitor").getAsInt());
        assertEquals("token-7", UserUtils.getToken());
        assertTrue(UserUtils.isLogin());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void fiveWrongSmsCodesBringThePictureCode() throws Exception {
        server.put("/user/cancellation/jdd-status", new JsonPrimitive(false));
        // Every attempt is answered with error 1002, so each tap counts as a failed code.
        server.putError(LOGIN, 1002, "验证码错误");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_phone_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.id_code_et)).setText("1111");
        ((CheckBox) login.findViewById(R.id.id_check_cb)).setChecked(true);
        // The dialog is asserted absent before each of six taps and present after the last one.
        for (int i = 1; i <= 6; i++) {
            assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VerCodeDialog));
            // A user's pace: the button drops a tap within half a second (wall clock) of the last one.
            Thread.sleep(600);
            login.findViewById(R.id.id_login_btn).performClick();
            // The loop count is copied into a final local so the lambda can read it.
            final int tries = i;
            // The login's own waiting dialog closes when the failure has reached the screen.
            await(() -> server.received(LOGIN).size() == tries && !ShadowDialog.getLatestDialog().isShowing());
        }
        // getShownDialogs keeps every dialog shown so far, so VerCodeDialog is found even if
        // another dialog appeared after it.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof VerCodeDialog));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginNeedsTheAgreementTicked() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.id_phone_et)).setText("13800000000");
        ((EditText) login.findViewById(R.id.id_code_et)).setText("2468");
        login.findViewById(R.id.id_login_btn).performClick();
        // With nothing to await, a short pause and one idle give any wrongly started request time
        // to be recorded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // No status check on record means the login flow never began.
        assertTrue(server.received("/user/cancellation/jdd-status").isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void visitorLoginFetchesATokenOnce() throws Exception {
        // An empty token leaves the app needing a visitor login.
        UserUtils.setToken("");
        server.put(LOGIN, JsonParser.parseString("{\"id\":9,\"token\":\"visitor-9\"}"));
        // The one-element array lets the anonymous listener count its callbacks.
        final int[] told = new int[1];
        LoginListener listener = new LoginListener() {
            @Override
            public void onLoginSuccess() {
                told[0]++;
            }

            @Override
            public void onLoginFail(int code, String msg) {
            }
        };
        // The second call arrives while the first request is still in flight.
        LoginNetManager.getInstance().doVisiter(app, listener);
        LoginNetManager.getInstance().doVisiter(app, listener);
        await(() -> told[0] == 2);
        // One recorded request with two success callbacks shows the overlapping callers shared it.
        assertEquals(1, server.received(LOGIN).size());
        assertEquals(1, server.received(LOGIN).get(0).getAsJsonObject().get("isVisitor").getAsInt());
        assertEquals("visitor-9", UserUtils.getToken());
        // The visitor token is stored, yet isLogin stays false.
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void visitorLoginAnsweredWithoutAnAccountTellsItsCallers() throws Exception {
        UserUtils.setToken("");
        // A null data body is the reply that carries no account.
        server.put(LOGIN, JsonNull.INSTANCE);
        final int[] failed = new int[1];
        LoginListener listener = new LoginListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFail(int code, String msg) {
                failed[0]++;
            }
        };
        LoginNetManager.getInstance().doVisiter(app, listener);
        LoginNetManager.getInstance().doVisiter(app, listener);
        await(() -> failed[0] == 2);
        // Both callers are failed from the single shared request instead of being left waiting.
        assertEquals(1, server.received(LOGIN).size());
    }
}
