package com.account.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.account.R;
import com.account.ui.LoginActivityTest;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.qualavel.duoduo.HomeServer;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import appserver.AppServer;

import common.support.base.BaseApp;
import common.support.utils.ConstantKeys;
import common.support.utils.SPUtils;
import common.support.widget.banner.BannerRoute;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** My albums: creating one from the album list, uploading picked images into it, my expressions, and opening an album from a banner. */
@RunWith(RobolectricTestRunner.class)
public class AlbumScreensTest {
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

    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void createAnAlbumWithItsCoverFromTheAlbumList() throws Exception {
        server.put("/emotion/upload/common/images/verifying", new JsonPrimitive(31));
        server.put("/emotion/user/album/create", new JsonPrimitive(9));
        LocalAlbumListActivity albums = Robolectric.buildActivity(LocalAlbumListActivity.class).setup().get();
        albums.findViewById(R.id.rightText).performClick();
        UserCreateAlbumActivity create = Robolectric.buildActivity(UserCreateAlbumActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();

        // No cover yet: nothing is sent.
        ((EditText) create.findViewById(R.id.id_title_tv)).setText("旅行");
        create.findViewById(R.id.rightText).performClick();
        assertEquals(0, server.received("/emotion/user/album/create").size());

        // The crop screen hands back the cover, which is uploaded first.
        Intent cropped = new Intent().putExtra("android.arch.core.OutputUri", Uri.fromFile(picture("cover.png")));
        create.onActivityResult(1, Activity.RESULT_OK, cropped);
        LoginActivityTest.await(() -> server.received("/emotion/upload/common/images/verifying").size() == 2);
        // Both uploads (cover and its small copy) are answered before confirming: the screen holds their ids.
        LoginActivityTest.await(() -> ReflectionHelpers.<Integer>getField(create, "coverImgId") != 0
                && ReflectionHelpers.<Integer>getField(create, "listCoverId") != 0);
        create.findViewById(R.id.rightText).performClick();
        LoginActivityTest.await(create::isFinishing);

        JsonObject sent = server.received("/emotion/user/album/create").get(0).getAsJsonObject();
        assertEquals("旅行", sent.get("title").getAsString());
        assertEquals(31, sent.get("coverImgId").getAsInt());
        Intent manage = shadowOf(create).getNextStartedActivity();
        assertEquals(UserManagerAlbumActivity.class.getName(), manage.getComponent().getClassName());
        UserManagerAlbumActivity manager = Robolectric.buildActivity(UserManagerAlbumActivity.class, manage).setup().get();
        assertEquals("旅行", ((TextView) manager.findViewById(R.id.id_title_tv)).getText().toString());
        LoginActivityTest.await(() -> server.received("/emotion/user/album/info").size() == 1);
        assertEquals("9", server.received("/emotion/user/album/info").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void pickedImagesAreUploadedIntoTheAlbum() throws Exception {
        server.put("/emotion/upload/v2/user/images", JsonParser.parseString("{\"uploadId\":55}"));
        SPUtils.putBoolean(BaseApp.getContext(), LocalAlbumBrowserActivity.KEY_EDIT_GUIDE, false);
        CreateUserAlbumBean album = new CreateUserAlbumBean();
        album.id = 5;
        album.title = "旅行";
        AlbumUploadBean picked = new AlbumUploadBean();
        picked.type = 1;
        picked.templateUrl = picture("picked.png").getPath();
        ArrayList<AlbumUploadBean> selected = new ArrayList<>();
        selected.add(picked);
        Intent intent = new Intent(app, LocalAlbumBrowserActivity.class)
                .putExtra("intent_user_album_select_list", selected)
                .putExtra("intent_user_album_upload_bean", album);
        LocalAlbumBrowserActivity browser = Robolectric.buildActivity(LocalAlbumBrowserActivity.class, intent).setup().get();
        assertEquals("1/1", ((TextView) browser.findViewById(R.id.id_title_tv)).getText().toString());

        browser.findViewById(R.id.id_sure_tv).performClick();
        LoginActivityTest.await(browser::isFinishing);
        assertEquals("5", server.received("/emotion/upload/v2/user/images").get(0).getAsJsonObject().get("userAlbumId").getAsString());
        Intent done = shadowOf(browser).getNextStartedActivity();
        LocalAlbumUploadSuccessActivity success = Robolectric.buildActivity(LocalAlbumUploadSuccessActivity.class, done).setup().get();
        assertEquals("成功上传1个表情包至“旅行”合集中",
                ((TextView) success.findViewById(R.id.id_success_message_tv)).getText().toString());
    }

    @Test
    public void aFailedUploadTakesItsProgressAway() throws Exception {
        server.putError("/emotion/upload/v2/user/images", 500, "busy");
        SPUtils.putBoolean(BaseApp.getContext(), LocalAlbumBrowserActivity.KEY_EDIT_GUIDE, false);
        CreateUserAlbumBean album = new CreateUserAlbumBean();
        album.id = 5;
        AlbumUploadBean picked = new AlbumUploadBean();
        picked.type = 1;
        picked.templateUrl = picture("failed.png").getPath();
        ArrayList<AlbumUploadBean> selected = new ArrayList<>();
        selected.add(picked);
        Intent intent = new Intent(app, LocalAlbumBrowserActivity.class)
                .putExtra("intent_user_album_select_list", selected)
                .putExtra("intent_user_album_upload_bean", album);
        LocalAlbumBrowserActivity browser = Robolectric.buildActivity(LocalAlbumBrowserActivity.class, intent).setup().get();
        browser.findViewById(R.id.id_sure_tv).performClick();
        View progress = browser.findViewById(R.id.id_loading_view);
        assertEquals(View.VISIBLE, progress.getVisibility());
        LoginActivityTest.await(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void selectAllDeletesTheAlbumsImagesOnly() throws Exception {
        server.put("/emotion/user/album/info", JsonParser.parseString(
                "{\"albumInfo\":{\"id\":7,\"title\":\"猫猫\"},\"imageList\":[{\"uploadId\":21},{\"uploadId\":22}]}"));
        server.put("/emotion/user/album/image/delete", JsonNull.INSTANCE);
        CreateUserAlbumBean album = new CreateUserAlbumBean();
        album.id = 7;
        UserManagerAlbumActivity manager = Robolectric.buildActivity(UserManagerAlbumActivity.class,
                new Intent(app, UserManagerAlbumActivity.class).putExtra("intent_user_album", album)).setup().get();
        BaseQuickAdapter<?, ?> images = (BaseQuickAdapter<?, ?>)
                ((SwipeRecyclerView) manager.findViewById(R.id.id_data_rv)).getOriginAdapter();
        LoginActivityTest.await(() -> images.getData().size() == 3);

        manager.findViewById(R.id.rightText).performClick();
        manager.findViewById(R.id.id_select_all_cb).performClick();
        manager.findViewById(R.id.id_edit_function_view).findViewById(R.id.id_del_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_tv).performClick();
        LoginActivityTest.await(() -> server.received("/emotion/user/album/image/delete").size() == 1);
        assertEquals(JsonParser.parseString("[21,22]"),
                server.received("/emotion/user/album/image/delete").get(0).getAsJsonObject().get("uploadIdList"));
    }

    @Test
    public void myExpressionsRouteListsTheDefaultAlbumInItsFirstTab() throws Exception {
        server.put("/emotion/user/album/info", JsonParser.parseString(
                "{\"albumInfo\":{\"id\":1,\"defaultFlag\":1},\"imageList\":[{\"imgId\":\"1\"},{\"imgId\":\"2\"}]}"));
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_MY_EXPRESSION).navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        MyExpressionActivity mine = Robolectric.buildActivity(MyExpressionActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TabLayout tabs = mine.findViewById(R.id.my_expression_tl);
        assertEquals(2, tabs.getTabCount());
        assertEquals("我的表情", tabs.getTabAt(0).getText().toString());

        android.view.View firstTab = mine.getSupportFragmentManager().getFragments().get(0).getView();
        BaseQuickAdapter<?, ?> images = (BaseQuickAdapter<?, ?>)
                ((SwipeRecyclerView) firstTab.findViewById(R.id.id_data_rv)).getOriginAdapter();
        // The album's images follow one leading entry.
        LoginActivityTest.await(() -> images.getData().size() == 3);
        assertFalse(server.received("/emotion/user/album/info").get(0).getAsJsonObject().has("id"));
    }

    @Test
    public void bannerOpensAnotherUsersAlbumWithItsImages() throws Exception {
        server.put("/emotion/user/album/info", JsonParser.parseString(
                "{\"albumInfo\":{\"id\":12,\"title\":\"猫猫\"},\"imageList\":[{\"imgId\":\"1\"},{\"imgId\":\"2\"}]}"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BannerRoute.handleBannerRouteURL("https://h5.example/x?route=app_user_album&album_id=12", home);
        UserDetailAlbumActivity detail = Robolectric.buildActivity(UserDetailAlbumActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        BaseQuickAdapter<?, ?> images = (BaseQuickAdapter<?, ?>)
                ((SwipeRecyclerView) detail.findViewById(R.id.id_data_rv)).getOriginAdapter();
        LoginActivityTest.await(() -> images.getData().size() == 2);
        assertEquals("12", server.received("/emotion/user/album/info").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("猫猫", ((TextView) detail.findViewById(R.id.id_title_tv)).getText().toString());
    }
}
