/*
 * Checks the main process's receiver for broadcasts sent with PinyinServiceHelper.ACTION. The test
 * subscribes to every EventBus event. It sends a broadcast and idles the main looper, then expects
 * exactly one posted event. A share intent yields an emoji share event when it has a thumbnail and
 * an image share event when it does not. Other intents are rebuilt from their JSON and the class
 * they name.
 */
package com.qualavel.client.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.jk.lgxs.PlatformType;
import com.umeng.socialize.bean.SHARE_MEDIA;

import common.support.model.event.OpenUrlEvent;
import common.support.model.event.share.UMEmojiShareEvent;
import common.support.model.event.share.UMImageShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main process's end of the keyboard's event relay: broadcasts become EventBus events again,
 * a shared picture becomes the app's own share event for the chosen messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class PinyinServiceHelperTest {

    private final List<Object> posted = new ArrayList<>();
    private Application app;

    /**
     * An Object subscriber receives events of every type, so whatever the helper posts lands in
     * posted.
     */
    @Subscribe
    public void onEvent(Object event) {
        posted.add(event);
    }

    @Before
    public void register() {
        app = RuntimeEnvironment.getApplication();
        // Creating the helper makes it receive the broadcasts; release() after each test undoes
        // it.
        PinyinServiceHelper.getInstance(app);
        EventBus.getDefault().register(this);
    }

    @After
    public void release() {
        EventBus.getDefault().unregister(this);
        PinyinServiceHelper.release();
    }

    private Object receive(Intent intent) {
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        // Exactly one event per broadcast; it is taken out so the next receive starts from an
        // empty list.
        assertEquals(1, posted.size());
        return posted.remove(0);
    }

    @Test
    public void sharedPicturesBecomeTheMessengersShareEventsAndOtherEventsArePostedAgain() {
        Intent emoji = new Intent(PinyinServiceHelper.ACTION);
        // The messenger travels as a SHARE_MEDIA ordinal and comes back as the matching
        // PlatformType.
        emoji.putExtra(PinyinServiceHelper.KEY_SHARE_MEDIA, SHARE_MEDIA.WEIXIN.ordinal());
        emoji.putExtra(PinyinServiceHelper.KEY_SHARE_FILE, "/data/sticker.gif");
        emoji.putExtra(PinyinServiceHelper.KEY_SHARE_THUMBNAIL, "/data/sticker.png");
        UMEmojiShareEvent emojiEvent = (UMEmojiShareEvent) receive(emoji);
        assertEquals(PlatformType.WEIXIN, emojiEvent.shareMedia);
        assertEquals("/data/sticker.gif", emojiEvent.path);
        assertEquals("/data/sticker.gif", emojiEvent.shareObject.getEmojiImgPath());
        // The thumbnail is given as an absolute path.
        assertEquals(new File("/data/sticker.png").getAbsolutePath(), emojiEvent.shareObject.getThumbImgUrl());

        Intent image = new Intent(PinyinServiceHelper.ACTION);
        image.putExtra(PinyinServiceHelper.KEY_SHARE_MEDIA, SHARE_MEDIA.QQ.ordinal());
        image.putExtra(PinyinServiceHelper.KEY_SHARE_FILE, "/data/photo.jpg");
        // With no thumbnail extra, the same action yields an image share instead.
        UMImageShareEvent imageEvent = (UMImageShareEvent) receive(image);
        assertEquals(PlatformType.QQ, imageEvent.shareMedia);
        assertEquals("/data/photo.jpg", imageEvent.shareObject.getImagePath());

        Intent other = new Intent(PinyinServiceHelper.ACTION);
        other.putExtra(PinyinServiceHelper.KEY_EVENT, "{\"url\":\"https://h5.app.example/a\"}");
        // The JSON extra is read into the class this extra names, here OpenUrlEvent.
        other.putExtra(PinyinServiceHelper.KEY_CLASS, OpenUrlEvent.class);
        assertEquals("https://h5.app.example/a", ((OpenUrlEvent) receive(other)).url);
    }
}
