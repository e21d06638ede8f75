package com.qualavel.duoduo.square.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.account.ui.LoginActivityTest;
import com.brinotia.ScreenKit;
import com.fennetec.db.TemplateEntity;
import com.fennetec.db.TemplateManager;
import com.google.gson.JsonParser;
import com.qualavel.duoduo.HomeServer;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.widget.DragRecyclerViewPager;

import appserver.AppServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Phone album: pictures picked from the media store are uploaded and become templates. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionAlbumActivityTest {
    /** The device's media store, holding the pictures that a test puts there. */
    public static class Photos extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATE_MODIFIED});
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HomeServer.start(app);
        ReflectionHelpers.setStaticField(TemplateManager.class, "instance", null);
        Photos.ROWS.clear();
        File camera = new File(app.getCacheDir(), "DCIM");
        camera.mkdirs();
        for (int i = 1; i <= 2; i++) {
            File gif = new File(camera, "cat" + i + ".gif");
            try (FileOutputStream out = new FileOutputStream(gif)) {
                out.write("GIF89a".getBytes());
            }
            Photos.ROWS.add(new Object[]{i, gif.getAbsolutePath(), 6, gif.getName(), 0, System.currentTimeMillis() / 1000});
        }
        Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the album as the topic upload chooser does, picks both pictures and adds them. */
    private ExpressionAlbumActivity addBothPictures() throws Exception {
        // As the topic upload chooser opens it.
        Intent intent = new Intent("com.qualavel.duoduo.album.ExpressionAlbumActivity");
        intent.putExtra("expanded", false);
        intent.putExtra("fromAppTask", true);
        assertEquals(ExpressionAlbumActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ExpressionAlbumActivity activity = Robolectric.buildActivity(ExpressionAlbumActivity.class, intent).setup().get();

        RecyclerView photos = activity.findViewById(R.id.recyclerview);
        // One day's header, then the two pictures.
        LoginActivityTest.await(() -> photos.getAdapter().getItemCount() == 3 && photos.getChildCount() == 3);
        photos.findViewHolderForAdapterPosition(1).itemView.performClick();
        photos.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("一键添加", ((TextView) activity.findViewById(R.id.bottomBtn)).getText().toString());

        activity.findViewById(R.id.bottomBtn).performClick();
        return activity;
    }

    @Test
    public void pickedPicturesAreUploadedAndSavedAsTemplates() throws Exception {
        server.put("/emotion/upload/v2/user/images/temp", JsonParser.parseString("{\"uploadIds\":[11]}"));
        server.put("/emotion/user/template/status/machine/batch", JsonParser.parseString("[{\"uploadId\":11,\"status\":1}]"));
        ExpressionAlbumActivity activity = addBothPictures();
        DragRecyclerViewPager templates = activity.findViewById(R.id.model);
        LoginActivityTest.await(() -> templates.getVisibility() == View.VISIBLE && templates.getChildCount() == 2);
        assertEquals(2, server.received("/emotion/upload/v2/user/images/temp").size());
        // Both pictures are asked about; the stand-in gave each the same upload id.
        assertEquals("[11,11]", server.received("/emotion/user/template/status/machine/batch").get(0)
                .getAsJsonObject().get("uploadIds").toString());
        assertEquals(2, TemplateManager.getInstance(app).getAllTemplates().size());
        assertTrue(activity.findViewById(R.id.upload_loading).getVisibility() != View.VISIBLE);
    }

    @Test
    public void failedUploadsAreCountedInTheSummary() throws Exception {
        server.putError("/emotion/upload/v2/user/images/temp", 500, "busy");
        addBothPictures();
        LoginActivityTest.await(() -> "有2张图加入模版失败".equals(ScreenKit.toast()));
        assertEquals("有2张图加入模版失败", ScreenKit.toast());
        assertEquals(0, TemplateManager.getInstance(app).getAllTemplates().size());
    }

    @Test
    public void templatesPickedInManageModeAreDeleted() throws Exception {
        TemplateManager store = TemplateManager.getInstance(app);
        for (int i = 1; i <= 2; i++) {
            File picture = new File(app.getCacheDir(), "saved" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                out.write(new byte[]{1, 2, 3});
            }
            TemplateEntity entity = new TemplateEntity();
            entity.path = picture.getAbsolutePath();
            entity.fileName = picture.getName();
            entity.createTime = i;
            store.addTemplate(entity);
        }
        Intent intent = new Intent("com.qualavel.duoduo.album.ExpressionAlbumActivity").putExtra("expanded", false);
        ExpressionAlbumActivity activity = Robolectric.buildActivity(ExpressionAlbumActivity.class, intent).setup().get();
        DragRecyclerViewPager templates = activity.findViewById(R.id.model);
        LoginActivityTest.await(() -> templates.getChildCount() == 2 && templates.getWidth() > 0);

        activity.findViewById(R.id.manage).performClick();
        assertEquals("完成", ((TextView) activity.findViewById(R.id.manage)).getText().toString());
        // A tap on the first cell (the newest template) picks it.
        float x = templates.getWidth() / 4f;
        float y = templates.getHeight() / 2f;
        templates.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        templates.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(templates.getChildAt(0).isSelected());
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_tv).performClick();

        LoginActivityTest.await(() -> store.getAllTemplates().size() == 1 && templates.getChildCount() == 1);
        assertEquals(new File(app.getCacheDir(), "saved1.png").getAbsolutePath(), store.getAllTemplates().get(0).path);
    }
}
