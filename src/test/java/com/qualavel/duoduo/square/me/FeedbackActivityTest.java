/*
 * Routes to the feedback path, builds the activity from the intent the router started, and fills
 * the text and contact fields one at a time to check when the send button becomes enabled. After
 * the click, it polls until the text field empties, which is the sign that the server's reply was
 * handled, then checks the recorded request body. Each test gets its own server from setUp, which
 * tearDown stops.
 */
package com.qualavel.duoduo.square.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;

import appserver.AppServer;

import common.support.utils.ConstantKeys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feedback: opened by its path, it sends the text and the contact once both are filled in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private static final String SUBMIT = "/emotion/feedback/submit";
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
    public void feedbackIsSentWithItsContact() throws Exception {
        // The stored answer has no body; storing something under the path is what lets the submit
        // succeed.
        server.put(SUBMIT, JsonNull.INSTANCE);
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_ME_FEEDBACK).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();

        EditText content = activity.findViewById(R.id.content);
        EditText contact = activity.findViewById(R.id.contact);
        content.setText("键盘很好用");
        // With only the text filled in, the button stays disabled; the contact must be filled too.
        assertFalse(activity.findViewById(R.id.feedback).isEnabled());
        contact.setText("qq 10001");
        assertTrue(activity.findViewById(R.id.feedback).isEnabled());

        activity.findViewById(R.id.feedback).performClick();
        // This polls for up to 10 seconds until the text field is empty. Idling the looper
        // delivers the response callbacks to the main thread, and the short sleep gives the server
        // time to answer. On timeout the loop just ends, and the assertions below report the
        // failure.
        long end = System.currentTimeMillis() + 10000;
        while (content.getText().length() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The first recorded body carries the text under "content" and the contact under
        // "userAccount".
        JsonObject sent = server.received(SUBMIT).get(0).getAsJsonObject();
        assertEquals("键盘很好用", sent.get("content").getAsString());
        assertEquals("qq 10001", sent.get("userAccount").getAsString());
        // Only the text is cleared once the server has it.
        assertEquals("", content.getText().toString());
        assertEquals("qq 10001", contact.getText().toString());
    }
}
