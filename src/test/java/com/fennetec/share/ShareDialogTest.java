package com.fennetec.share;

import static com.qualavel.duoduo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.fennetec.R;
import com.fennetec.modle.bean.EmotionBean;
import com.jk.lgxs.PlatformType;

import common.support.ProxyTransit;
import common.support.share.ShareManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Sharing a saved expression from its page: the share dialog copies the picture to the send folder for the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private Application app;
    private ShowExpressionActivity page;
    private File picture;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EmotionBean bean = new EmotionBean();
        bean.setUrl("http://img.example/5.jpg");
        Intent intent = new Intent(app, ShowExpressionActivity.class).putExtra("EMOTION_BEAN", bean);
        page = Robolectric.buildActivity(ShowExpressionActivity.class, intent).setup().get();
        picture = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{7, 8, 9});
        }
    }

    private File[] sendFolder() {
        File[] files = new File(common.support.utils.AppModule.getShareSendDirectory(app)).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void pictureIsCopiedForTheChosenApp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.doShareEmotionBean(picture.getAbsolutePath());
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals(ShareDialog.class, share.getClass());
        share.findViewById(R.id.qq_button).performClick();
        // The copy is made empty first and then filled.
        await(() -> sendFolder().length == 1 && sendFolder()[0].length() == 3);
        File sent = sendFolder()[0];
        assertEquals(true, sent.getName().endsWith(".jpeg"));
        assertEquals(Arrays.toString(new byte[]{7, 8, 9}), Arrays.toString(java.nio.file.Files.readAllBytes(sent.toPath())));
    }

    @Test
    public void sinaButtonSharesToWeibo() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.doShareEmotionBean(picture.getAbsolutePath());
        ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
        PlatformType[] chosen = new PlatformType[1];
        share.setShareItemClickListener((ShareManager.ShareItemClickListener) platform -> chosen[0] = platform);
        // Left set by an earlier WeChat share.
        ProxyTransit.setIsFromWXShare(true);
        share.findViewById(R.id.sina_button).performClick();
        assertEquals(PlatformType.SINA_WB, chosen[0]);
        assertFalse(ProxyTransit.isFromWXShare());
    }

    @Test
    public void withoutStorageNothingIsShared() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page.doShareEmotionBean(picture.getAbsolutePath());
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.qq_button).performClick();
        assertFalse(share.isShowing());
        assertEquals(0, sendFolder().length);
    }
}
