/*
 * Checks the Me tab header in two hosts. MeTab's fragment is fed by the user-centre home endpoint.
 * MeFragment is fed by the profile and template-downloads endpoints, and when signed out it shows
 * a prompt that opens LoginV2Activity. show attaches any fragment to a fresh FragmentActivity, and
 * UserUtils.setPhoneLogin selects which header the fragment shows.
 */
package com.account.usercenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.ui.LoginActivityTest;
import com.account.ui.LoginV2Activity;
import com.account.ui.fragment.MeFragment;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.home.me.MeTab;

import appserver.AppServer;

import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Me tab: the signed-in user's header from the server, and the sign-in prompt when signed out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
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

    private static View show(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView returns its view as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void profileTabShowsTheSignedInUser() throws Exception {
        UserUtils.setPhoneLogin(true);
        server.put("/emotion/user/center/home", JsonParser.parseString(
                "{\"isAuthor\":0,\"profileDto\":{\"userId\":7,\"nickname\":\"小明\",\"description\":\"你好\"}}"));
        View page = show(new MeTab().createFragment());
        View header = page.findViewById(R.id.id_login_view);
        // The username view may not exist until the response has built the header, so its lookup
        // is part of the condition.
        LoginActivityTest.await(() -> header.findViewById(R.id.id_username_tv) != null
                && "小明".contentEquals(((TextView) header.findViewById(R.id.id_username_tv)).getText()));
        assertEquals("你好", ((TextView) header.findViewById(R.id.id_desc_tv)).getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());
        // When signed in, the login header is visible and the logged-out header is gone.
        assertEquals(View.GONE, page.findViewById(R.id.id_logout_view).getVisibility());
    }

    @Test
    public void meFragmentHeaderShowsTheUserAndHowOftenTheirWorkWasCollected() throws Exception {
        UserUtils.setPhoneLogin(true);
        server.put("/user/profile/get", JsonParser.parseString(
                "{\"userId\":\"7\",\"nickname\":\"小明\",\"location\":\"深圳\"}"));
        // The bare number 12 becomes the collected count shown in the count label.
        server.put("/emotion/user/template/downloads", new JsonPrimitive(12));
        View page = show(new MeFragment());
        TextView name = page.findViewById(R.id.id_logout_tv);
        TextView count = page.findViewById(R.id.id_count_tv);
        LoginActivityTest.await(() -> "小明".contentEquals(name.getText()) && count.getVisibility() == View.VISIBLE
                && count.getText().length() > 0);
        // The ID label is built from the profile's userId, here 7.
        assertEquals("多多ID:7", ((TextView) page.findViewById(R.id.id_duoduo_id_tv)).getText().toString());
        // The downloads value of 12 appears in the count text once the label has been made
        // visible.
        assertEquals("被收藏12次", count.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_div_tv).getVisibility());
    }

    @Test
    public void signedOutHeaderPromptsAndOpensSignIn() throws Exception {
        // Setting phone-login to false makes the fragment build the signed-out header.
        UserUtils.setPhoneLogin(false);
        View page = show(new MeFragment());
        assertEquals("戳我登录", ((TextView) page.findViewById(R.id.id_logout_tv)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_un_login_desc_tv).getVisibility());
        // The collection row starts empty: only its add entry shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.id_add_new_collection_tv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.id_my_collection_rv).getVisibility());

        page.findViewById(R.id.id_login_layout).performClick();
        assertEquals(LoginV2Activity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // While signed out, opening the page and tapping the header make no profile request.
        assertEquals(0, server.received("/user/profile/get").size());
    }
}
