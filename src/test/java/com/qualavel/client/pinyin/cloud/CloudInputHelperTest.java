/*
 * Runs the whole keyboard through KeyboardRun against a local AppServer that answers /cloudinput
 * with the JSON reply a test puts and records every request body it gets. Setup starts the server
 * and sets the token before the keyboard starts, so the first cloud request already carries it;
 * teardown destroys the service, stops the server and sets UserModeUtils' static userMode back to
 * -1 so the next test reads the mode afresh. Each test puts its reply, types through
 * typeAndWaitForTheCloud and then checks the recorded requests and the cloud word's TextView.
 */
package com.qualavel.client.pinyin.cloud;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.client.pinyin.KeyboardRun;

import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * Cloud input on the running keyboard: each key of pinyin asks the cloud (through the engine's
 * cloud client and CloudInputHelper's listener), and the cloud's word shows beside the composing
 * pinyin, where a tap commits it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudInputHelperTest {

    private final KeyboardRun run = new KeyboardRun();
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = new AppServer().start();
        UserUtils.setToken("token-1");
        run.start();
        UserModeUtils.setCompleteUserMode(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        run.service.destroy();
        server.stop();
        ReflectionHelpers.setStaticField(UserModeUtils.class, "userMode", -1);
    }

    /** Types the keys, letting the cloud's answer to each come in, and shows the last one. */
    private TextView typeAndWaitForTheCloud(String... keys) throws InterruptedException {
        for (int k = 0; k < keys.length; k++) {
            run.press(keys[k]);
            // Up to 100 rounds of 20 ms main-looper time plus a 10 ms sleep, ending once the
            // server holds k + 1 requests, which means the request for the key just pressed has
            // arrived; the sleep gives the request's own thread time to run.
            for (int i = 0; i < 100 && server.received("/cloudinput").size() <= k; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            // A further 30 rounds whatever happens, so the reply can come back and reach the main
            // thread before the next key is pressed.
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
        }
        // A last 3 s of looper time runs any delayed display work before the view is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return run.ime.mComposingView.findViewById(R.id.tv_right_cloud);
    }

    @Test
    public void eachKeyAsksTheCloudAndItsWordIsShownAndCommittedOnATap() throws Exception {
        server.put("/cloudinput", JsonParser.parseString(
                "{\"hz\":\"你好呀\",\"py\":\"ni'hao'ya\",\"opy\":\"ni\",\"tp\":0}"));
        TextView cloud = typeAndWaitForTheCloud("MNO", "GHI");

        List<com.google.gson.JsonElement> asked = server.received("/cloudinput");
        assertEquals(2, asked.size());
        JsonObject last = asked.get(1).getAsJsonObject();
        // The second request carries the digits of both keys typed so far, "64", together with the
        // pinyin "ni".
        assertEquals("64", last.get("input").getAsString());
        assertEquals("ni", last.get("py").getAsString());

        assertEquals("你好呀", cloud.getText().toString());
        cloud.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("你好呀", run.editor.getText().toString());
    }

    @Test
    public void aCloudWordAlreadyAmongTheCandidatesGivesWayToTheSecond() throws Exception {
        server.put("/cloudinput", JsonParser.parseString(
                "{\"hz\":\"你\",\"py\":\"ni\",\"opy\":\"ni\",\"hz1\":\"拟好\",\"py1\":\"ni'hao\",\"opy1\":\"ni\",\"tp\":1}"));
        // The reply's first word, "你", is one that the candidate list already holds, so the view
        // shows hz1 instead.
        assertEquals("拟好", typeAndWaitForTheCloud("MNO", "GHI").getText().toString());
    }
}
