package com.qualavel.client.pinyin.collection.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinotia.inputmethod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import appserver.AppServer;
import common.support.base.BaseApp;
import common.support.kv.KVStorage;

/**
 * The keyboard's sticker window (favourites, face fonts, emoji), built as the keyboard's pop-up
 * helper builds it: it opens on the favourites tab, a tap on the Emoji tab shows the emoji panel
 * and hides the others, and the next window opens on the tab that was chosen last.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectEmotionWindowTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApp(app, 0, false, 0L, 0L, null).onBaseContextAttached(app);
        KVStorage.initialize(app);
        server = new AppServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabsSwitchPanelsAndTheLastTabIsRemembered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollectEmotionWindow window = newWindow(activity);
        View favourites = window.getContentView().findViewById(R.id.collectEmotionWidget);
        View emoji = window.getContentView().findViewById(R.id.emojiContainer);
        View faceFont = window.getContentView().findViewById(R.id.faceFontContainer);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals(View.GONE, emoji.getVisibility());
        assertEquals(View.GONE, faceFont.getVisibility());

        RecyclerView tabs = window.getContentView().findViewById(R.id.topBar).findViewById(R.id.recycler);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 120);
        assertEquals(3, tabs.getChildCount());
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, favourites.getVisibility());
        assertEquals(View.VISIBLE, emoji.getVisibility());
        window.dismiss();

        CollectEmotionWindow next = newWindow(activity);
        assertEquals(View.VISIBLE, next.getContentView().findViewById(R.id.emojiContainer).getVisibility());
        assertEquals(View.GONE, next.getContentView().findViewById(R.id.collectEmotionWidget).getVisibility());
        next.dismiss();
    }

    private static CollectEmotionWindow newWindow(Activity activity) {
        CollectEmotionWindow window = new CollectEmotionWindow(activity, (index, item, type) -> { },
                (index, item) -> { }, () -> { });
        window.setGameKeyboard(false, "");
        window.initDefaultTab(0);
        return window;
    }
}
