/*
 * Walks through the two-step account deletion. Step one needs its agreement radio ticked before
 * next. Step two is prefilled with the signed-in number, requests an SMS code, and posts the
 * mobile and code to the cancellation endpoint. setUp writes the mobile and phone-login state
 * through UserUtils for step two to use, and the second test checks that a different number blocks
 * the request.
 */
package com.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.account.R;
import com.account.dialog.ConformDialog;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Deleting the account: agree, then confirm the signed-in number with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class DestroyAccountTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        // Step two fills its number field from this stored mobile, as asserted in the first test.
        UserUtils.setMobile("13800000000");
        // Marks the user as phone-signed-in, which lets the success test assert that the flag is
        // cleared after deletion.
        UserUtils.setPhoneLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Step one (the settings route opens it: RouteTableTest), agreed to; its next button opens step
     * two by route without a context, from ARouter's own Application, so step two is started here.
     */
    private DestroyAccountStepTwoActivity stepTwo() {
        DestroyAccountStepOneActivity one = Robolectric.buildActivity(DestroyAccountStepOneActivity.class).setup().get();
        ((RadioButton) one.findViewById(R.id.destroy_step_one_radio)).setChecked(true);
        // Step one is clicked through with the radio checked, but its route start is not captured,
        // so step two is built by hand below.
        one.findViewById(R.id.destroy_step_one_next).performClick();
        return Robolectric.buildActivity(DestroyAccountStepTwoActivity.class,
                new Intent(app, DestroyAccountStepTwoActivity.class)).setup().get();
    }

    @Test
    public void accountIsDeletedWithTheSmsCodeAndTheUserSignedOut() throws Exception {
        server.put("/user/sms/send/", JsonNull.INSTANCE);
        server.put("/user/cancellation/apply", JsonNull.INSTANCE);
        DestroyAccountStepTwoActivity two = stepTwo();
        assertEquals("13800000000", ((EditText) two.findViewById(R.id.destroy_step_two_num)).getText().toString());
        two.findViewById(R.id.destroy_step_two_verif_btn).performClick();
        LoginActivityTest.await(() -> !two.findViewById(R.id.destroy_step_two_verif_btn).isEnabled());
        // The deletion code request sends bizType as the string 2.
        assertEquals("2", server.received("/user/sms/send/").get(0).getAsJsonObject().get("bizType").getAsString());

        ((EditText) two.findViewById(R.id.destroy_step_two_verif)).setText("2468");
        two.findViewById(R.id.destroy_step_two_done).performClick();
        // The ConformDialog is awaited first, so the recorded apply body is read only after the
        // screen has handled the reply.
        LoginActivityTest.await(() -> ShadowDialog.getLatestDialog() instanceof ConformDialog);
        JsonObject sent = server.received("/user/cancellation/apply").get(0).getAsJsonObject();
        assertEquals("13800000000", sent.get("mobile").getAsString());
        assertEquals("2468", sent.get("checkCode").getAsString());
        // Deletion signs the user out, clearing the phone-login flag set in setUp.
        assertFalse(UserUtils.isPhoneCodeLogin());
    }

    @Test
    public void anotherNumberThanTheSignedInOneIsNotSent() throws Exception {
        DestroyAccountStepTwoActivity two = stepTwo();
        ((EditText) two.findViewById(R.id.destroy_step_two_num)).setText("13900000000");
        ((EditText) two.findViewById(R.id.destroy_step_two_verif)).setText("2468");
        two.findViewById(R.id.destroy_step_two_done).performClick();
        // There is no positive signal to wait for, so a short wall-clock pause plus one idle lets
        // any stray background request land before counting.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Zero apply requests and a still-open screen show that the number which differs from the
        // stored one was rejected before sending.
        assertEquals(0, server.received("/user/cancellation/apply").size());
        assertFalse(two.isFinishing());
    }
}
