/*
 * Opens the notifications list, taps the first of two reply notices, and checks that the
 * comment-detail request and the opened post both use that notice's comment id of 7. On the post
 * page, the reply button opens an input dialog. Sending text from that dialog posts a reply
 * carrying the same comment id and the typed content. A phone login is set for the whole test and
 * cleared in tearDown.
 */
package com.qualavel.jm.community.activity;

import static com.qualavel.duoduo.Screens.await;
import static com.qualavel.duoduo.Screens.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.jm.community.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My notifications: a reply notice opens the post, where a signed-in user posts a comment. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTipsActivityTest {
    /**
     * Endpoint that serves the notification list.
     */
    private static final String NOTICES = "/emotion/social/subject/usermsg/list";
    /**
     * Endpoint for the comment detail, requested with the tapped notice's commentId.
     */
    private static final String POST = "/emotion/social/subject/comment/detail";
    /**
     * Endpoint that receives the reply sent from the input dialog.
     */
    private static final String SEND = "/emotion/social/subject/comment/reply/send";
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        UserUtils.setPhoneLogin(true);
    }

    @After
    public void tearDown() {
        server.stop();
        UserUtils.setPhoneLogin(false);
    }

    @Test
    public void noticeOpensThePostWhereACommentIsPosted() throws Exception {
        // The two notices point to different topics and comments (42/7 and 43/8), so the checks
        // show that the first one's ids were used.
        server.put(NOTICES, JsonParser.parseString("{\"list\":[{\"id\":3,\"actionType\":1,\"actionSubjectId\":42,"
                + "\"actionCommentId\":7,\"actionUserName\":\"小红\"},{\"id\":4,\"actionType\":1,\"actionSubjectId\":43,"
                + "\"actionCommentId\":8,\"actionUserName\":\"小绿\"}]}"));
        server.put(POST, JsonParser.parseString("{\"id\":7,\"userName\":\"小明\"}"));
        // An empty reply list lets the post page load without any existing replies.
        server.put("/emotion/social/subject/comment/reply/list", JsonParser.parseString("{\"replyList\":[]}"));
        // A shouldUpdateNickname of 0 is part of the reply the send request gets.
        server.put(SEND, JsonParser.parseString("{\"shouldUpdateNickname\":0}"));

        CommunityTipsActivity tips = Robolectric.buildActivity(CommunityTipsActivity.class).setup().get();
        SwipeRecyclerView notices = tips.findViewById(R.id.id_data_rv);
        await(() -> notices.getOriginAdapter().getItemCount() == 2);
        layout(notices);
        // Both notices fit on one screen.
        assertNotNull(notices.getLayoutManager().findViewByPosition(1));
        notices.getLayoutManager().findViewByPosition(0).performClick();
        // Opening the post is asynchronous, so the test polls for a started activity before
        // consuming it.
        await(() -> shadowOf(tips).peekNextStartedActivity() != null);
        Intent opened = shadowOf(tips).getNextStartedActivity();
        assertEquals(CommunityCommentActivity.class.getName(), opened.getComponent().getClassName());
        // The detail request is seen before or with the start, and it asks for comment 7, the
        // first notice's actionCommentId.
        assertEquals("7", server.received(POST).get(0).getAsJsonObject().get("commentId").getAsString());

        CommunityCommentActivity post = Robolectric.buildActivity(CommunityCommentActivity.class, opened).setup().get();
        post.findViewById(R.id.id_reply_tv).performClick();
        // Lets the input dialog fragment commit before the fragment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The reduce keeps the last DialogFragment in the list, which is the one the reply click
        // just added.
        DialogFragment input = (DialogFragment) post.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).reduce((a, b) -> b).get();
        ((EditText) input.getDialog().findViewById(R.id.id_content_et)).setText("好可爱");
        input.getDialog().findViewById(R.id.id_send_tv).performClick();
        await(() -> server.received(SEND).size() == 1);
        JsonObject sent = server.received(SEND).get(0).getAsJsonObject();
        // The reply goes to comment 7, the post opened from the notice, with the typed text as its
        // content.
        assertEquals("7", sent.get("commentId").getAsString());
        assertEquals("好可爱", sent.get("content").getAsString());
    }
}
