/*
 * Checks cloud prediction on a keyboard started by KeyboardRun, against a local AppServer that
 * records requests and serves canned answers. start runs the server and sets a token before the
 * keyboard starts, then selects the complete user mode. stop destroys the service, stops the
 * server and resets the static user mode, so tests do not leak into each other. Answers come on a
 * worker thread, so waitFor alternates idling the main looper with sleeping until the request
 * arrives, then keeps going so the reply gets applied.
 */
package com.qualavel.client.pinyin.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.KeyboardRun;

import common.support.utils.SPUtils;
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

import java.util.concurrent.TimeUnit;

import appserver.AppServer;

/**
 * Cloud input on the running keyboard: while pinyin is typed, CloudFetchHelper asks the cloud for
 * the words that follow the candidates, and after a candidate is committed the cloud's word is
 * offered among the next-word candidates.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFetchHelperTest {

    private final KeyboardRun run = new KeyboardRun();
    private AppServer server;

    @Before
    public void start() throws Exception {
        // The server is up before the keyboard starts, so it is already listening when typed
        // pinyin sends the first request.
        server = new AppServer().start();
        UserUtils.setToken("token-1");
        run.start();
        // Cloud input runs in the complete user mode, on every network (the default setting).
        UserModeUtils.setCompleteUserMode(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        run.service.destroy();
        server.stop();
        // Undoes the static change made by setCompleteUserMode, so the next test does not start in
        // that mode.
        ReflectionHelpers.setStaticField(UserModeUtils.class, "userMode", -1);
    }

    /** Lets the keyboard's timers and the server's answer (on a worker thread) come in. */
    private void waitFor(String path) throws InterruptedException {
        // Up to 100 rounds of 20 ms of looper time plus a 10 ms sleep wait for the first request;
        // the loop exits as soon as one is recorded, or after about a second of sleeps.
        for (int i = 0; i < 100 && server.received(path).isEmpty(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Twenty more rounds always run, so a reply handled on the worker thread and posted back
        // gets applied; the negative test also relies on these rounds to give a late request its
        // chance to appear.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private View candidate(int index) {
        RecyclerView candidates = run.ime.candidateContainerV2.findViewById(R.id.wordList);
        // The list is measured and laid out on every call, so its children reflect the latest
        // candidate data.
        candidates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        candidates.layout(0, 0, 1080, 200);
        return candidates.getChildAt(index);
    }

    @Test
    public void typingAsksTheCloudAndItsNextWordIsOfferedAfterTheCommit() throws Exception {
        // The canned answer pairs the condition 你好 with the next word 朋友们, and it is served for
        // every request to this path.
        server.put("/cloudpredict", JsonParser.parseString(
                "{\"predict\":[{\"cond\":\"你好\",\"cands\":[{\"hz\":\"朋友们\"}]}]}"));
        for (String key : new String[]{"MNO", "GHI", "GHI", "ABC", "MNO"}) {
            run.press(key);
        }
        waitFor("/cloudpredict");
        JsonObject asked = server.received("/cloudpredict").get(0).getAsJsonObject();
        // The request's cands field starts with the top candidate 你好, so the request was built
        // from what was typed.
        assertTrue(asked.get("cands").getAsString().startsWith("你好"));

        candidate(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("你好", run.editor.getText().toString());
        // After 你好 is committed, the cloud's word is the first next-word candidate.
        assertEquals("朋友们", ((JavaCandidateData) candidate(0).getTag()).m_text);
    }

    @Test
    public void nothingIsAskedWithCloudInputOffOrInTheBasicUserMode() throws Exception {
        // Cloud input set to "关闭" in its settings screen.
        SPUtils.putInt(RuntimeEnvironment.getApplication(), "key_cloud_setting_scene_int", 2);
        run.press("MNO");
        waitFor("/cloudpredict");
        assertTrue(server.received("/cloudpredict").isEmpty());

        // With the setting moved off 2, only the basic user mode is left to keep the request from
        // being sent.
        SPUtils.putInt(RuntimeEnvironment.getApplication(), "key_cloud_setting_scene_int", 1);
        UserModeUtils.setBasicUserMode(RuntimeEnvironment.getApplication());
        run.press("GHI");
        waitFor("/cloudpredict");
        assertTrue(server.received("/cloudpredict").isEmpty());
    }
}
