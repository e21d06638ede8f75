/*
 * Sends a sticker from a running JianduoduoIME into a chat editor under Robolectric and checks
 * what reaches the editor. Setup resets process-wide singletons, starts AppServer, gives the
 * keyboard service its own context, starts input on an EditText flagged as a chat editor, and lays
 * out the input view. tapRecentSticker saves a file as a recent sticker, opens the sticker window
 * and taps its first tile. sendRecentSticker then presses the send popup's button. Two shadows
 * make BitmapFactory.decodeFile and node text search work on the JVM.
 */
package com.qualavel.client.pinyin.pic;

import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.qualavel.client.pinyin.KeyboardRun;
import com.qualavel.client.pinyin.collection.ui.CollectionSendExpressionWindow;
import com.qualavel.client.pinyin.express.RsenAccessibilityService;
import com.qualavel.client.pinyin.search.SearchManager;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.share.bean.IMEExpressionData;
import common.support.utils.RecordIndexUtil;
import common.support.utils.UserUtils;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import appserver.AppServer;

/**
 * Sending a sticker from the keyboard into a chat: the keyboard's sticker window, its recent
 * stickers, the send popup, then ExpressionSendTask hands the picture to the chat editor as a
 * content:// address of pic.ExpressionSendProvider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ExpressionSendTaskTest.ShadowFileDecoding.class, ExpressionSendTaskTest.ShadowNodeSearch.class})
public class ExpressionSendTaskTest {

    /**
     * BitmapFactory.decodeFile as Android runs it: it decodes the file's stream, which reports the
     * picture's type. (Robolectric's legacy graphics shadow of decodeFile reports none.)
     */
    @Implements(BitmapFactory.class)
    public static class ShadowFileDecoding extends ShadowBitmapFactory {
        /**
         * Decoding through decodeStream fills the options' out fields as a stream decode does. A
         * file that cannot be opened or read gives null instead of an exception.
         */
        @Implementation
        protected static Bitmap decodeFile(String pathName, BitmapFactory.Options opts) {
            try (InputStream in = new FileInputStream(pathName)) {
                return BitmapFactory.decodeStream(in, null, opts);
            } catch (IOException e) {
                return null;
            }
        }
    }

    /**
     * A window's node search as Android runs it: the nodes under the given one whose text holds the
     * words. (Robolectric's accessibility nodes have no window connection to search through.)
     */
    @Implements(AccessibilityNodeInfo.class)
    public static class ShadowNodeSearch extends ShadowAccessibilityNodeInfo {
        /**
         * Binds the node this shadow belongs to, so the search reads that node's own text and
         * children.
         */
        @RealObject
        private AccessibilityNodeInfo node;

        /**
         * Matches by substring, and nodes with no text are skipped. Each child is searched by
         * calling this same method on it, so the whole subtree is walked depth-first, with a
         * parent listed ahead of its children.
         */
        @Implementation
        protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            List<AccessibilityNodeInfo> found = new ArrayList<>();
            if (node.getText() != null && node.getText().toString().contains(text)) {
                found.add(node);
            }
            for (int i = 0; i < node.getChildCount(); i++) {
                found.addAll(node.getChild(i).findAccessibilityNodeInfosByText(text));
            }
            return found;
        }
    }

    private Application app;
    private AppServer server;
    // Kept so that @After can destroy the service this setup creates.
    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    // The chat's message field. The keyboard commits the sticker's address here through the
    // connection created from it.
    private EditText editor;
    // The keyboard's input view, laid out again after every panel change.
    private View input;

    @Before
    public void startKeyboardInAChat() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the skin singletons makes init build new instances for this test's application,
        // instead of returning those of an earlier test.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        UserUtils.setToken("token-1");
        // The recent-sticker store is process-wide: an earlier test's instance keeps that test's database and rows.
        ReflectionHelpers.setStaticField(RecentlyDaoManager.class, "instance", null);
        // A fresh process has no pop helper: one left by an earlier keyboard holds that keyboard's panels.
        ReflectionHelpers.setStaticField(InputMethodPopHelper.class, "inputMethodPopHelper", null);
        // So are the accessibility service's pending sends.
        RsenAccessibilityService.canSendPicAuto = false;
        RsenAccessibilityService.autoSendShare = false;
        // Stopped in @After, so every test gets its own running server.
        server = new AppServer().start();
        KeyboardRun.installChatApp(app);

        service = Robolectric.buildService(JianduoduoIME.class);
        // get() returns the service before onCreate, which lets its base context be replaced
        // before any view is inflated.
        ime = service.get();
        // As on a device the service has a context of its own, so the views it inflates belong to
        // it (the host attaches services to the application's context).
        ReflectionHelpers.setField(ContextWrapper.class, ime, "mBase", new ContextWrapper(app.getBaseContext()) {
            // Created once and reused, so every inflation goes through one inflater cloned for
            // ime, and inflated views take ime as their context.
            private LayoutInflater inflater;

            @Override
            public Object getSystemService(String name) {
                // Every other service name is answered by the application's base context
                // unchanged.
                if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                    return super.getSystemService(name);
                }
                if (inflater == null) {
                    inflater = ((LayoutInflater) super.getSystemService(name)).cloneInContext(ime);
                }
                return inflater;
            }
        });
        // create runs only after the context swap, so views inflated in onCreate already belong to
        // ime.
        service.create();
        editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.imeOptions = EditorInfo.IME_ACTION_SEND;
        // The editor presents itself as a plain text field of the chat app with a send action,
        // flagged as a chat editor by the IS_CHAT_EDITOR extra.
        info.packageName = "com.tencent.mm";
        info.extras = new Bundle();
        info.extras.putBoolean("IS_CHAT_EDITOR", true);
        // Calls doStartInput by reflection with restarting false, binding the keyboard to the
        // editor's own connection so that committed text lands in editor.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // The input view is created, set and started by hand, in the order the framework uses when
        // it shows a keyboard.
        input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(info, false);
        // The keyboard's window is on screen (what the system's input-method manager records).
        ReflectionHelpers.setField(ime.getWindow(), "mDecor", ime.getWindow().getWindow().getDecorView());
        ReflectionHelpers.setField(ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        // The width is fixed at 1080, and 1800 is only an upper limit on the height.
        layOut(input, 1800);
    }

    @After
    public void stop() {
        // Both are released so that the next test starts its own server and keyboard.
        server.stop();
        service.destroy();
    }

    private static void layOut(View view, int height) {
        // Idling first runs posted work that may change views before measuring. Idling after the
        // layout pass runs what that pass posts.
        ShadowLooper.idleMainLooper();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        // The view gets the height it measured within the AT_MOST limit, so a shorter keyboard is
        // not stretched to 1800.
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the keyboard's background work (database, file copies), running what it posts. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, running posted main-thread work in each
        // round. The final assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    private static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 4×4 ARGB image written as real PNG bytes, so any decoder on the send path accepts it
        // and the bytes can be compared later.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /** Sends a sticker sent before from the keyboard's recent stickers: the tile, then the popup's send button. */
    private void sendRecentSticker(byte[] content) throws Exception {
        tapRecentSticker(content);
        // Without the accessibility service the tap opens the send popup; its send button sends.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The popup is the newest window Robolectric recorded. The instanceof check fails if the
        // tap opened something else or nothing.
        assertTrue(popup instanceof CollectionSendExpressionWindow);
        popup.getContentView().findViewById(R.id.id_send_tv).performClick();
    }

    /** Taps a sticker sent before among the keyboard's recent stickers. */
    private void tapRecentSticker(byte[] content) throws Exception {
        // A sticker sent before: the keyboard keeps its file among the recent stickers.
        File sticker = new File(app.getCacheDir(), "sticker.png");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            out.write(content);
        }
        IMEExpressionData sent = new IMEExpressionData();
        sent.isGif = "0";
        SearchManager.ins().saveSendExpression(app, sticker, sent);
        // The save completes in the background. Exactly one row is expected, which holds only
        // because setup cleared the store's instance.
        waitFor(() -> RecentlyDaoManager.getInstance(app).getAll().size() == 1);
        // The sticker window reopens on the recent stickers, where the user left it.
        RecordIndexUtil.saveExpressionIndex(0, 1, 0);

        // The window is then taken as keyboardWindowContainer's last child, so it must be the view
        // this click added.
        ime.qmimeToolBarContainer.findViewById(R.id.ivExpression).performClick();
        layOut(input, 1800);
        View window = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        RecyclerView recent = window.findViewById(R.id.id_history_data_rv);
        // The recent list's adapter is filled asynchronously. The window is laid out only once the
        // list has rows, so a view holder exists for position 0.
        waitFor(() -> recent.getAdapter() != null && recent.getAdapter().getItemCount() > 0);
        layOut(window, 1800);
        // findViewHolderForAdapterPosition returns only rows that have been laid out, which is why
        // the layout pass comes first.
        recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.emotion_item_root).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void recentStickerSentFromTheKeyboardIsCommittedToTheChatAsTheProvidersAddress() throws Exception {
        byte[] picture = png();
        sendRecentSticker(picture);

        // The address arrives as the editor's text once the background copy and commit are done.
        waitFor(() -> editor.getText().toString().startsWith("content://"));
        Uri uri = Uri.parse(editor.getText().toString());
        // Pins the authority, so the address must come from that provider and not from another
        // one.
        assertEquals("com.qualavel.duoduo.fileprovider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads the provider's stream to its end. Equal bytes prove that the address serves
            // exactly the picture that was written, with no re-encoding.
            for (int b; (b = in.read()) >= 0; ) {
                bytes.write(b);
            }
            assertArrayEquals(picture, bytes.toByteArray());
        }
    }

    @Test
    public void withTheAccessibilityServiceOnTheStickerGoesAtOnceAndTheServicePressesTheChatsSendButton() throws Exception {
        // The user switched the keyboard's accessibility service on in the system settings; the system starts it.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Both settings are written before the service is built, so the keyboard sees it enabled
        // from the start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + RsenAccessibilityService.class.getName());
        RsenAccessibilityService accessibility = Robolectric.buildService(RsenAccessibilityService.class).create().get();

        tapRecentSticker(png());
        waitFor(() -> editor.getText().toString().startsWith("content://"));
        // No popup is recorded: with the service on, the tap sends at once instead of opening the
        // send window.
        assertEquals(null, shadowOf(app).getLatestPopupWindow());

        // The chat's window changes with the picture in its editor: the service presses its send button, once.
        AccessibilityNodeInfo chat = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo send = AccessibilityNodeInfo.obtain();
        // A clickable child carrying the chat's send label under a root node. ShadowNodeSearch
        // lets the service find it by that text.
        send.setText("发送");
        send.setClickable(true);
        shadowOf(chat).addChild(send);
        shadowOf(accessibility).setRootInActiveWindow(chat);
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
        // Two change events are delivered, but exactly one click is expected, so the pending send
        // must be used up by the first event.
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED));
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(send).getPerformedActions());
    }
}
