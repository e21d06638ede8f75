package com.brinotia.jb.makeexpression.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.ScreenKit;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.ui.CaptureActivity;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import common.support.utils.ConstantKeys;

/** Uploading pictures from the album: pictures of the media store are listed, the checked one is uploaded with the search word, and a single pick or a camera photo goes to the editor; the upload success page. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {
    private Application app;
    private AppServer server;
    private File picture;

    @Before
    public void setUp() throws Exception {
        app = ScreenKit.start();
        server = new AppServer().start();
        picture = ScreenKit.picture(new File(app.getCacheDir(), "DCIM/cat.png"), Color.RED);
        ScreenKit.mediaStore(picture);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ScreenKit.stop();
    }

    @Test
    public void checkedPictureIsUploadedWithTheSearchWord() throws Exception {
        server.put("/emotion/upload/v2/user/images", JsonParser.parseString("{\"uploadId\":77}"));
        // As the search results' upload entry opens it.
        Intent intent = new Intent(app, AlbumListActivity.class);
        intent.putExtra("make_expression_from", 2);
        intent.putExtra("search_key", "猫");
        intent.putExtra("USER_UPLOAD_FROM", 3);
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        ScreenKit.await(album, R.id.selected).performClick();
        album.findViewById(R.id.id_go_on_tv).performClick();
        ShadowActivity.IntentForResult next = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(AlbumUploadActivity.class.getName(), next.intent.getComponent().getClassName());
        AlbumUploadBean chosen = (AlbumUploadBean) next.intent.getParcelableArrayListExtra(AlbumUploadActivity.INTENT_UPLOAD_DATA).get(0);
        assertEquals(picture.getAbsolutePath(), chosen.templateUrl);

        AlbumUploadActivity upload = Robolectric.buildActivity(AlbumUploadActivity.class, next.intent).setup().get();
        // A picture of the list opens in the upload browser.
        ScreenKit.await(upload, R.id.id_container_piv).performClick();
        assertEquals(UploadBrowserActivity.class.getName(), shadowOf(upload).getNextStartedActivityForResult().intent.getComponent().getClassName());

        upload.findViewById(R.id.id_sure_tv).performClick();
        ScreenKit.idleUntil(upload::isFinishing);
        assertEquals(AlbumUploadActivity.RESULT_CODE_SUCCESS, shadowOf(upload).getResultCode());
        JsonObject sent = server.received("/emotion/upload/v2/user/images").get(0).getAsJsonObject();
        assertEquals("猫", sent.get("searchTag").getAsString());
        // The picture goes up as the cut-out copy that the upload makes of it.
        assertTrue(sent.get("imgFile").getAsString().endsWith("_target.png"));

        // The list closes with it.
        album.onActivityResult(AlbumListActivity.REQUEST_CODE_UPLOAD, AlbumListActivity.REQUEST_CODE_UPLOAD_SUCCESS, null);
        assertTrue(album.isFinishing());
    }

    @Test
    public void aFailedUploadIsCountedInTheSummary() throws Exception {
        server.putError("/emotion/upload/v2/user/images", 500, "busy");
        ArrayList<AlbumUploadBean> list = new ArrayList<>();
        AlbumUploadBean bean = new AlbumUploadBean();
        bean.templateUrl = picture.getAbsolutePath();
        list.add(bean);
        AlbumUploadActivity upload = Robolectric.buildActivity(AlbumUploadActivity.class,
                new Intent(app, AlbumUploadActivity.class).putExtra(AlbumUploadActivity.INTENT_UPLOAD_DATA, list)).setup().get();
        ScreenKit.await(upload, R.id.id_sure_tv).performClick();
        ScreenKit.idleUntil(() -> "有1张图加入模版失败".equals(ScreenKit.toast()));
        assertEquals("有1张图加入模版失败", ScreenKit.toast());
    }

    @Test
    public void removingAPictureFromAFullUploadListBringsBackTheAddCell() throws Exception {
        // Twenty pictures, the most the list passes on, leave no room for the add cell.
        ArrayList<AlbumUploadBean> list = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            AlbumUploadBean bean = new AlbumUploadBean();
            bean.localId = i;
            bean.templateUrl = picture.getAbsolutePath();
            list.add(bean);
        }
        AlbumUploadActivity upload = Robolectric.buildActivity(AlbumUploadActivity.class,
                new Intent(app, AlbumUploadActivity.class).putExtra(AlbumUploadActivity.INTENT_UPLOAD_DATA, list)).setup().get();
        RecyclerView grid = upload.findViewById(R.id.id_upload_container_rv);
        ScreenKit.await(upload, R.id.id_del_iv);
        grid.scrollToPosition(19);
        ScreenKit.idleUntil(() -> !grid.isLayoutRequested());
        // The list is told of the cell that comes in, as it animates and counts its rows by that.
        List<Integer> inserted = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart);
            }
        });
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.id_del_iv).performClick();
        ScreenKit.await(upload, R.id.id_add_iv);
        assertEquals(Collections.singletonList(19), inserted);
        assertEquals(20, grid.getChildCount());
    }

    @Test
    public void singlePickOpensTheEditor() throws Exception {
        Intent album = route(RouteActivity.TYPE_ALBUM);
        assertEquals(AlbumSingleListActivity.class.getName(), album.getComponent().getClassName());
        AlbumSingleListActivity single = Robolectric.buildActivity(AlbumSingleListActivity.class, album).setup().get();
        ((View) ScreenKit.await(single, R.id.image).getParent()).performClick();
        single.findViewById(R.id.id_choose_count_tv).performClick();
        Intent make = ScreenKit.started(app);
        assertEquals(ExpressionMakeActivity.class.getName(), make.getComponent().getClassName());
        assertEquals(Uri.parse(picture.getAbsolutePath()), make.getParcelableExtra("imageFile"));
        assertTrue(single.isFinishing());
    }

    @Test
    public void photoFromTheCameraOpensTheEditor() throws Exception {
        Intent capture = route(RouteActivity.TYPE_TAKE_PHOTO);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.example";
        cameraApp.activityInfo.name = "camera.example.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(camera, cameraApp);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
        Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Intent make = ScreenKit.started(app);
        assertEquals(ExpressionMakeActivity.class.getName(), make.getComponent().getClassName());
        assertTrue(new File(((Uri) make.getParcelableExtra("imageFile")).getPath()).length() > 0);
    }

    @Test
    public void uploadSuccessCountsThePicturesAndLeadsToMyExpressions() throws Exception {
        // As the single-pick list opens it after its upload.
        AlbumUploadBean uploaded = new AlbumUploadBean();
        uploaded.localId = 7;
        uploaded.templateUrl = picture.getAbsolutePath();
        ArrayList<AlbumUploadBean> list = new ArrayList<>();
        list.add(uploaded);
        UploadSuccessActivity success = Robolectric.buildActivity(UploadSuccessActivity.class,
                new Intent(app, UploadSuccessActivity.class).putExtra("AlbumUploadBeanList", list)).setup().get();
        ScreenKit.awaitText(success, "成功新增1个表情包");
        success.findViewById(R.id.id_goto_expression_tv).performClick();
        assertEquals("com.account.usercenter.activity.MyExpressionActivity", ScreenKit.started(app).getComponent().getClassName());
    }

    /** Opens the make-expression route as the entry sheet does, and the screen it starts. */
    private Intent route(int type) throws Exception {
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_EMOTION_MAKE_ROUTE).withInt("type", type).navigation();
        Intent route = ScreenKit.started(app);
        Robolectric.buildActivity(RouteActivity.class, route).setup();
        return ScreenKit.started(app);
    }
}
