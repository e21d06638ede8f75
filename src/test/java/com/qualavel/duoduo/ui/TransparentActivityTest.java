package com.qualavel.duoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jk.lgxs.PlatformType;
import com.qualavel.duoduo.HomeServer;

import appserver.AppServer;

import common.support.share.ShareHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Sharing from the keyboard: the share waits as a sticky event, the transparent screen hands the picture to the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {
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
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void pictureGoesToQqThroughTheFileProvider() throws Exception {
        File picture = new File(app.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        ShareHelper.doShare(PlatformType.QQ, picture, null, app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(TransparentActivity.class.getName(), opened.getComponent().getClassName());

        TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mobileqq", share.getComponent().getPackageName());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(screen.isFinishing());
        // The share is done once: it is no longer waiting for the next screen.
        assertNull(EventBus.getDefault().getStickyEvent(common.support.model.event.share.UMImageShareEvent.class));
    }
}
