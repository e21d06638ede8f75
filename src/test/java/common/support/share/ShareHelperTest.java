/*
 * Checks ShareHelper.doShare: for one platform type the file goes out as a sticky
 * UMEmojiShareEvent, for another as a UMImageShareEvent naming the target package. setUp clears
 * EventBus's default instance by reflection and tearDown removes the sticky events, so each test
 * reads only what it posted. Sticky events stay on the bus after they are posted, which lets the
 * test read them with getStickyEvent after doShare returns.
 */
package common.support.share;

import org.robolectric.util.ReflectionHelpers;
import org.junit.Before;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.qualavel.duoduo.HomeServer;
import com.jk.lgxs.PlatformType;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import common.support.model.event.share.UMEmojiShareEvent;
import common.support.model.event.share.UMImageShareEvent;

/** The keyboard's share: the picture goes out as a sticky event for the transparent share screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Before
    public void setUp() {
        // A fresh process has a fresh event bus: no screen of an earlier test takes the share.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void pictureGoesAsEmojiToTheMessengerAndAsImageToOtherApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeServer.awaitRoutes();
        // The file is never written; only its absolute path is compared.
        File picture = new File(app.getCacheDir(), "face.gif");

        ShareHelper.doShare(PlatformType.WEIXIN, picture, null, app);
        UMEmojiShareEvent emoji = EventBus.getDefault().getStickyEvent(UMEmojiShareEvent.class);
        assertEquals(picture.getAbsolutePath(), emoji.shareObject.getEmojiImgPath());
        assertEquals(PlatformType.WEIXIN, emoji.shareMedia);

        // A different sticky class is posted this time, so the earlier emoji event does not get in
        // the way of the lookup.
        ShareHelper.doShare(PlatformType.DINGTALK, picture, null, app);
        UMImageShareEvent image = EventBus.getDefault().getStickyEvent(UMImageShareEvent.class);
        assertEquals(picture.getAbsolutePath(), image.path);
        assertEquals("com.alibaba.android.rimet", image.packageName);
    }
}
