/*
 * Tests the privacy settings for my uploads, using a MockWebServer that answers every GET with
 * three privacy switches and records every other request's Base64-decoded body. An OkHttp
 * interceptor installed on the shared OkGo client sends all requests to that server, and tearDown
 * puts the original client back. One test follows the make-expression tip to the settings screen,
 * checks that the toggles match the server, and flips one. The other checks that switches cached
 * locally, which differ from the server's, are neither shown nor sent back. SharedPreferences
 * flags under the key_my_upload_switch_ keys are what the tests poll on.
 */
package com.brinotia.jb.makeexpression.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.lzy.okgo.OkGo;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import common.support.widget.AppToggleButton;

/** Privacy of my uploads: the make-expression tip leads to the settings, which show the server's switches and send a change. */
@RunWith(RobolectricTestRunner.class)
public class MyUploadSecretActivityTest {

    /**
     * MockWebServer is used directly here so that the dispatcher can answer by HTTP method.
     */
    private MockWebServer server;
    private OkHttpClient savedClient;
    /**
     * The dispatcher adds to this list on the server's thread while the test reads it on its own
     * thread, so a thread-safe list is used.
     */
    private final List<String> posts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        UserUtils.setToken("token-1");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every GET returns the same three switches: type 0 off, type 1 off and type 2 on.
                if ("GET".equals(request.getMethod())) {
                    return new MockResponse().setBody("{\"code\":200,\"data\":[{\"privacyType\":0,\"privacyStatus\":0},"
                            + "{\"privacyType\":1,\"privacyStatus\":0},{\"privacyType\":2,\"privacyStatus\":1}]}");
                }
                // Any other request is taken as a switch change. Its body is decoded from Base64
                // and stored as text so the test can search it for JSON fields.
                posts.add(new String(Base64.decode(request.getBody().readUtf8(), Base64.NO_WRAP), StandardCharsets.UTF_8));
                return new MockResponse().setBody("{\"code\":200}");
            }
        });
        // Port 0 lets the system pick a free port, and the interceptor reads it back through
        // getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The emotion host is fixed in Urls: its requests are sent to the local server instead.
        savedClient = OkGo.getInstance().getOkHttpClient();
        // The interceptor keeps each request's path and query and replaces only its scheme, host
        // and port.
        OkGo.getInstance().setOkHttpClient(savedClient.newBuilder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url().newBuilder().scheme("http")
                    .host(server.getHostName()).port(server.getPort()).build();
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build());
    }

    @After
    public void tearDown() throws Exception {
        // The original client is put back so that the redirecting interceptor does not leak into
        // other tests that share OkGo.
        OkGo.getInstance().setOkHttpClient(savedClient);
        server.shutdown();
    }

    /**
     * Idles the main looper every 5 ms until the condition holds or 10 seconds pass. It returns
     * quietly on timeout, and the assertion that follows reports the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void tipOpensTheSettingsWhichSendAChangedSwitch() throws Exception {
        // This cached flag is set to true before the tip is asked for.
        SPUtils.putBoolean(BaseApp.getContext(), "key_my_upload_switch_upload_expression", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UploadUtil.ShowMakeExpressionDialog(host);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip's go-next button starts the settings screen, which the next lines read back from
        // the host.
        tip.findViewById(R.id.id_go_next).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MyUploadSecretActivity.class.getName(), started.getComponent().getClassName());

        MyUploadSecretActivity activity = Robolectric.buildActivity(MyUploadSecretActivity.class, started).setup().get();
        AppToggleButton make = activity.findViewById(R.id.id_upload_expression_ab);
        AppToggleButton upload = activity.findViewById(R.id.id_search_topic_expression_ab);
        // The status flag is the sign that the server's switches have been loaded and applied.
        idleUntil(() -> SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_status", false));
        // These follow the server's answer: the make toggle matches type 1 (off), and the other
        // toggle matches type 2 (on).
        assertFalse(make.isChecked());
        assertTrue(upload.isChecked());

        // Turning the make toggle on caches it and sends a change.
        make.performClick();
        idleUntil(() -> SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_make_expression", false));
        assertTrue(SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_make_expression", false));
        // Only the most recent post is checked, since it carries this change.
        String sent = posts.get(posts.size() - 1);
        // The change names privacyType 1 and sends its status as the string "1".
        assertTrue(sent, sent.contains("\"privacyType\":1") && sent.contains("\"privacyStatus\":\"1\""));
    }

    @Test
    public void serverSwitchesAreShownWithoutBeingSentBack() throws Exception {
        // Two cached switches differ from the server's: the screen follows the server and sends nothing.
        SPUtils.putBoolean(BaseApp.getContext(), "key_my_upload_switch_make_expression", true);
        // The screen is built without an intent, so it starts directly rather than through the
        // tip.
        MyUploadSecretActivity activity = Robolectric.buildActivity(MyUploadSecretActivity.class).setup().get();
        idleUntil(() -> SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch_status", false));
        // Waiting until no calls are running means any post the screen might make would already be
        // recorded.
        idleUntil(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // The make toggle shows the server's off state, not the cached true.
        assertFalse(((AppToggleButton) activity.findViewById(R.id.id_upload_expression_ab)).isChecked());
        // The list is used as the failure message, so any unexpected post is printed.
        assertTrue(posts.toString(), posts.isEmpty());
    }
}
