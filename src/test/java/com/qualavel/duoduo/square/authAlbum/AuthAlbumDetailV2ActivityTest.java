/*
 * Drives the author album detail screen against a local test server. Each test stores canned JSON
 * for an endpoint path, opens the screen through the router as the app does, then reads the views
 * and the request bodies the server received. open builds the detail response, lets the router
 * start the activity, replays the started intent through Robolectric and waits until the brief tab
 * is filled. The tests then click, and poll with await until the expected request or text appears.
 * The server is started fresh for each test and stopped afterwards, so stored responses and
 * received requests never carry over between tests.
 */
package com.qualavel.duoduo.square.authAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.view.AuthAlbumDetailTopView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.utils.ConstantKeys;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * An author's album: opened by its path, the header shows the album and the brief tab its author
 * and related albums; downloading an album favours it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthAlbumDetailV2ActivityTest {
    /**
     * Endpoint paths the server answers. received(path) lists the bodies posted to each path, and
     * the tests read them at index 0.
     */
    private static final String DETAIL = "/emotion/album/authorwork/get";
    private static final String ADD = "/emotion/user/favorites/album/add";
    private static final String COMMENTS = "/emotion/album/authorwork/comment/list";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        // A user signed in by phone: downloading needs no login.
        UserUtils.setPhoneLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls done for up to ten seconds, running queued main-looper work and sleeping 5 ms between
     * checks so network callbacks can land. On timeout it returns without failing, and the next
     * assertion reports the state.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private AuthAlbumDetailV2Activity open(String album) throws InterruptedException {
        // The album JSON is spliced into a fixed detail response with one author, two images and
        // one related album, so tests vary only the album fields.
        server.put(DETAIL, JsonParser.parseString("{\"album\":" + album + ","
                + "\"author\":{\"userId\":9,\"name\":\"小萌\",\"title\":\"画手\"},"
                + "\"images\":[{\"imgId\":\"1\",\"url\":\"http://main.example/1.png\"},{\"imgId\":\"2\",\"url\":\"http://main.example/2.png\"}],"
                + "\"relations\":[{\"id\":71,\"name\":\"猫猫二\"}]}"));
        // The route carries id 70, which the screen echoes back as the id of its detail request.
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_AUTH_ALBUM_DETAIL)
                .withLong("AUTH_ALBUM_DETAIL_ID", 70).withString("AUTH_ALBUM_DETAIL_NAME", "猫猫").navigation(app);
        // Idling lets the router start the activity. Robolectric only records a started activity,
        // so the intent is built into a real one on the next lines.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        AuthAlbumDetailV2Activity activity = Robolectric.buildActivity(AuthAlbumDetailV2Activity.class, started).setup().get();
        // recommendList is set once the detail response has reached the brief tab, so every view
        // checked afterwards is already filled.
        await(() -> activity.briefFragment.recommendList != null);
        return activity;
    }

    @Test
    public void albumIsShownAndDownloaded() throws Exception {
        AuthAlbumDetailV2Activity activity = open("{\"id\":70,\"name\":\"猫猫\",\"description\":\"一组猫\",\"sendTimes\":3,\"favorTimes\":4}");
        assertEquals("70", server.received(DETAIL).get(0).getAsJsonObject().get("id").getAsString());

        AuthAlbumDetailTopView top = activity.findViewById(R.id.id_detail_top_view);
        assertEquals("一组猫", top.titleView.getText().toString());
        // The counts come from sendTimes 3 and favorTimes 4 in the album JSON.
        assertEquals("被发送: 3次   被下载: 4次", top.descView.getText().toString());
        // The two images in the detail response become two grid entries, and the single relation
        // below becomes one recommended album.
        assertEquals(2, top.emotionAdapter.getData().size());
        assertEquals("下载", top.useButton.getText().toString());
        assertEquals("小萌", activity.briefFragment.authName.getText().toString());
        assertEquals(View.VISIBLE, activity.briefFragment.recommendRv.getVisibility());
        assertEquals(1, activity.briefFragment.adapter.getData().size());

        // The response is stored before the click so the favour request gets an answer. The button
        // text changes only after that request, hence the second wait.
        server.put(ADD, JsonParser.parseString("{}"));
        top.useButton.performClick();
        await(() -> !server.received(ADD).isEmpty());
        assertEquals(70, server.received(ADD).get(0).getAsJsonObject().get("albumId").getAsInt());
        await(() -> "发表情".contentEquals(top.useButton.getText()));
        assertEquals("发表情", top.useButton.getText().toString());
    }

    @Test
    public void aFavouredAlbumOffersSendingAndIsNotFavouredAgain() throws Exception {
        AuthAlbumDetailV2Activity activity = open("{\"id\":70,\"favor\":true}");
        AuthAlbumDetailTopView top = activity.findViewById(R.id.id_detail_top_view);
        assertEquals("发表情", top.useButton.getText().toString());

        top.useButton.performClick();
        // A negative check cannot be polled. The sleep gives any request time to be sent, and the
        // idle runs its callbacks before asserting that none arrived.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.received(ADD).isEmpty());
    }

    @Test
    public void theCommentTabListsTheAlbumsCommentsOrShowsItsEmptyView() throws Exception {
        server.put(COMMENTS, JsonParser.parseString("{\"list\":[{\"id\":1,\"userName\":\"小豆\",\"content\":\"好萌\"},"
                + "{\"id\":2,\"userName\":\"小米\",\"content\":\"收藏了\"}]}"));
        AuthAlbumDetailV2Activity activity = open("{\"id\":70}");
        // SwipeRecyclerView wraps the list's adapter, so the list is read through getOriginAdapter
        // until both comments are in.
        SwipeRecyclerView comments = activity.commentFragment.getView().findViewById(R.id.id_data_rv);
        await(() -> comments.getOriginAdapter() != null && comments.getOriginAdapter().getItemCount() == 2);
        assertEquals(2, ((BaseQuickAdapter) comments.getOriginAdapter()).getData().size());
        assertEquals("70", server.received(COMMENTS).get(0).getAsJsonObject().get("albumId").getAsString());

        // Replacing the response before opening a second screen makes that screen's comment
        // request come back empty.
        server.put(COMMENTS, JsonParser.parseString("{\"list\":[]}"));
        AuthAlbumDetailV2Activity empty = open("{\"id\":70}");
        View emptyView = empty.commentFragment.getView().findViewById(R.id.id_layout_empty_ll);
        await(() -> emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }
}
