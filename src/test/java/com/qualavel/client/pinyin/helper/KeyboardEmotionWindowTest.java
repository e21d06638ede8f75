/*
 * Drives the real keyboard service to check its sticker window. The test first repeats the process
 * setup for skins, a user token and a local AppServer. It then starts input against a plain
 * EditText and shows the input view. After that it taps the toolbar's expression button, the third
 * tab and the first emoji. Views inside a RecyclerView exist only after a measure and layout, so
 * layOut is called after every step that changes what is shown. Each call also drains the main
 * looper so posted work has run before the next assertion.
 */
package com.qualavel.client.pinyin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.brinotia.inputmethod.R;
import com.fennetec.extend.model.FaceFontHelper;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import appserver.AppServer;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * The running keyboard's sticker window: the toolbar's expression button opens it over the keys,
 * and an emoji tapped on its Emoji tab is typed into the editor and kept as a recent emoji.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardEmotionWindowTest {

    /**
     * Kept in a field so stop() can shut the server down after the test.
     */
    private AppServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void expressionButtonOpensTheStickerWindowAndATappedEmojiIsTyped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What App.onCreate sets up for the keyboard's process.
        // A fresh process starts on the app's own skin, whatever an earlier test loaded.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        // The skin resources singleton is reset too, because its cached state survives the nulled
        // manager instances.
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        UserUtils.setToken("token-1");
        // The server is started before the service is created, and it stays up until stop().
        server = new AppServer().start();
        // create() runs only onCreate. The input binding and the view are set up by hand below, in
        // the order the system would use.
        JianduoduoIME ime = Robolectric.buildService(JianduoduoIME.class).create().get();
        EditText editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.chat";
        // doStartInput is not public on InputMethodService, so it is called by reflection. Its
        // arguments are the editor's InputConnection, the EditorInfo and the restarting flag, set
        // to false. It binds the editor so that committed text lands in it.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // The view is created and then set, and only then is onStartInputView called, so the
        // keyboard starts on a view that is attached to its window.
        View input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(info, false);
        // Filling the window's decor field with its own decor view makes the soft-input window
        // count as shown, which the toolbar panels check before they open.
        ReflectionHelpers.setField(ime.getWindow(), "mDecor", ime.getWindow().getWindow().getDecorView());
        layOut(input, 1800);

        ime.qmimeToolBarContainer.findViewById(R.id.ivExpression).performClick();
        layOut(input, 1800);
        // Panels are added on top of the keys, so the last child of the container is the window
        // that just opened.
        View window = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        assertEquals(View.VISIBLE, window.findViewById(R.id.collectEmotionWidget).getVisibility());

        RecyclerView tabs = window.findViewById(R.id.topBar).findViewById(R.id.recycler);
        // The tab list has no child views until it is measured and laid out within its 120-pixel
        // cap.
        layOut(tabs, 120);
        // The third laid-out tab is the one that brings up emojiContainer, which the next line
        // checks.
        tabs.getChildAt(2).performClick();
        assertEquals(View.VISIBLE, window.findViewById(R.id.emojiContainer).getVisibility());
        RecyclerView grid = window.findViewById(R.id.emojiContainerContent);
        // The emoji grid is laid out within a 600-pixel cap, so at least its first cell is bound
        // before the tap.
        layOut(grid, 600);
        grid.getChildAt(0).performClick();
        // The commit can be posted to the main thread, so the looper is drained before the editor
        // is read.
        ShadowLooper.idleMainLooper();
        String typed = editor.getText().toString();
        assertTrue(typed.length() > 0);
        // The typed emoji must also be the first entry of the standard history, so the newest
        // recent emoji comes first.
        assertEquals(typed, FaceFontHelper.getInstance().getStandardHistoryEmojis().get(0).getLabel());
    }

    /**
     * Drains the looper so that pending inflation and adapter updates land first. It then measures
     * at exactly 1080 pixels wide and at most the given height, lays the view out at its measured
     * height, and drains again for work posted during layout.
     */
    private static void layOut(View view, int height) {
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }
}
