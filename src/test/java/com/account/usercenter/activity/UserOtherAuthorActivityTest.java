/*
 * Opens another author's page under Robolectric and checks what it loads from a fresh HomeServer
 * per test. The first test goes through the ARouter route: the userId extra must reach the profile
 * request, and the nickname from the answer must be shown once the tabs appear. The second test
 * hosts the favourites fragment in its other-author mode on its own, then posts a
 * RefreshUserCollectionListEvent after changing the server's answer, and expects the list to be
 * replaced rather than appended to.
 */
package com.account.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.account.R;
import com.account.ui.LoginActivityTest;
import com.account.usercenter.bean.CollectionBean;
import com.account.usercenter.fragment.UserCenterCollectionFragment;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.event.RefreshUserCollectionListEvent;
import common.support.utils.ConstantKeys;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another author's page, opened by its route: their profile from the server, then their works in tabs. */
@RunWith(RobolectricTestRunner.class)
public class UserOtherAuthorActivityTest {
    /**
     * The Robolectric application on which ARouter navigation is started.
     */
    private Application app;
    /**
     * Started in setUp and stopped in tearDown, so each test's answers stay its own.
     */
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
    public void authorRouteShowsTheirProfileAndTabs() throws Exception {
        // The profile answer marks the user as an author and carries nickname 阿猫 for user 11.
        server.put("/emotion/user/center/home", JsonParser.parseString(
                "{\"isAuthor\":1,\"vote\":3,\"profileDto\":{\"userId\":11,\"nickname\":\"阿猫\",\"title\":\"表情作者\"}}"));
        // The route's userId extra is passed as the string 11 and arrives unchanged in the home
        // request.
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_AUTHOR_INFO).withString("userId", "11").navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        UserOtherAuthorActivity author = Robolectric.buildActivity(UserOtherAuthorActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TabLayout tabs = author.findViewById(R.id.id_user_center_tb);
        // Tabs appear only once the profile answer has been handled, so waiting on them waits for
        // the load.
        LoginActivityTest.await(() -> tabs.getTabCount() > 0);
        assertEquals("11", server.received("/emotion/user/center/home").get(0).getAsJsonObject().get("userId").getAsString());
        // The name is looked up inside the login view, which holds the username text.
        TextView name = author.findViewById(R.id.id_login_view).findViewById(R.id.id_username_tv);
        assertEquals("阿猫", name.getText().toString());
    }

    @Test
    public void aRefreshReplacesTheAuthorsFavouriteAlbums() throws Exception {
        // The same path is answered twice, once before and once after the refresh.
        String albums = "/emotion/user/favorites/album/list/preview";
        server.put(albums, JsonParser.parseString("{\"albumList\":[{\"albumId\":4,\"albumName\":\"猫猫\"}]}"));
        Bundle args = new Bundle();
        // These arguments put the fragment in other-author mode for user 11.
        args.putInt("intent_other_author_user_id", 11);
        args.putBoolean("intent_is_other_author_status", true);
        UserCenterCollectionFragment favourites = new UserCenterCollectionFragment();
        favourites.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        SwipeRecyclerView list = favourites.getView().findViewById(R.id.id_my_collection_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getOriginAdapter();
        LoginActivityTest.await(() -> adapter.getData().size() == 1);

        // The answer is swapped before the event is posted, so the refresh can only see the new
        // album.
        server.put(albums, JsonParser.parseString("{\"albumList\":[{\"albumId\":5,\"albumName\":\"狗狗\"}]}"));
        EventBus.getDefault().post(new RefreshUserCollectionListEvent(true));
        // This waits until the last row is the new album.
        LoginActivityTest.await(() -> "狗狗".equals(((CollectionBean) adapter.getData().get(adapter.getData().size() - 1)).title));
        // A size of 1 then shows the old row was replaced, not kept alongside the new one.
        assertEquals(1, adapter.getData().size());
    }
}
