/*
 * Starts the real input method service on an editor of an ordinary chat package, with a local
 * AppServer that records requests and answers the idol tour path. Setup clears the skin and
 * keyboard singletons, marks the first-use guides as seen, binds the editor through doStartInput
 * and then builds and shows the input view; flags on the service are set so that it treats its
 * view as shown. tapSettingsTile opens the settings panel from the toolbar and taps a tile by its
 * type, and shownPanel reads whatever panel is now on top. Teardown clears the idol data from
 * InputFunManager, which would otherwise carry over to the next test.
 */
package com.qualavel.client.pinyin.fun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.google.gson.JsonParser;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.inputmode.ModeItem;
import com.qualavel.client.pinyin.widiget.popwindows.adapter.SettingAdapter;
import com.qualavel.client.pinyin.widiget.popwindows.bean.SettingBean;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.function.BooleanSupplier;

import appserver.AppServer;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;
import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * Idol mode in the running keyboard: with a star's idol skin on, the settings panel's "明星行程"
 * tile opens the star's tour from the server over the keys; without one it offers the idol skins.
 */
@RunWith(RobolectricTestRunner.class)
public class InputFunManagerTest {

    /**
     * The server path the tour panel requests; tests use it both to put the reply and to count
     * requests.
     */
    private static final String JOURNEY = "/emotion/idol/journey";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    private View input;
    private AppServer server;

    @Before
    public void startKeyboard() throws Exception {
        // The skin singletons are nulled and reloaded so that each test starts from the default
        // skin rather than one left over by an earlier test.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        // Clearing the static keyboardManager makes the new service build its own keyboards.
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        // Accepts the policy, sets complete user mode and marks the input guide as seen, so that
        // no first-use screen covers the keys.
        SPUtils.setPolicy(app, true);
        UserModeUtils.setCompleteUserMode(app);
        SPUtils.putBoolean(app, "TAG_INPUT_GUIDE_SHOW", true);
        // A device that has signed in before: requests carry its token.
        UserUtils.setToken("token-1");
        server = new AppServer().start();
        service = Robolectric.buildService(JianduoduoIME.class).create();
        ime = service.get();
        EditText editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.chat";
        // doStartInput is non-public, so it is called by reflection to bind the editor's input
        // connection and EditorInfo before the input view is made.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.onStartInputView(info, false);
        // The keyboard's window is shown by the system's input-method manager, which the test host
        // lacks: its decor view stands for the shown window.
        ReflectionHelpers.setField(ime.getWindow(), "mDecor", ime.getWindow().getWindow().getDecorView());
        // Without these two flags the service would treat its view as hidden.
        ReflectionHelpers.setField(ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        layout();
    }

    @After
    public void stop() {
        InputFunManager.ins().clearIdoeData();
        UserModeUtils.refreshUserMode(app);
        // refreshUserMode runs first and then the static field is set to -1, so the next test
        // reads the mode afresh.
        ReflectionHelpers.setStaticField(UserModeUtils.class, "userMode", -1);
        service.destroy();
        server.stop();
    }

    private void layout() {
        ShadowLooper.idleMainLooper();
        // The width is exactly 1080 and the height is at most 1800; the layout uses the height the
        // view asks for, and idling both before and after runs work posted by the layout.
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    private View shownPanel() {
        ViewGroup container = ime.keyboardWindowContainer;
        // The container's last child is the panel on top; when the container is empty this returns
        // null.
        return container.getChildCount() == 0 ? null : container.getChildAt(container.getChildCount() - 1);
    }

    /** Opens the settings panel from the toolbar and taps its tile of the given type. */
    private void tapSettingsTile(int settingType) {
        ime.qmimeToolBarContainer.findViewById(R.id.ivSetting).performClick();
        layout();
        RecyclerView pages = shownPanel().findViewById(R.id.inputModeRv);
        SettingAdapter adapter = (SettingAdapter) pages.getAdapter();
        // The adapter's rows are pages and each page's dataList holds its tiles, so a tile is
        // found as a row and a column.
        for (int row = 0; row < adapter.getData().size(); row++) {
            SettingBean page = adapter.getData().get(row);
            for (int column = 0; column < page.dataList.size(); column++) {
                ModeItem item = page.dataList.get(column);
                if (item.getSettingType() == settingType) {
                    // A page's view holder exists only once its row has been scrolled to and laid
                    // out.
                    pages.scrollToPosition(row);
                    layout();
                    RecyclerView grid = pages.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.id_data_rv);
                    // Room for every row of the page's grid, as on a phone's screen.
                    grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
                    grid.layout(0, 0, 1080, 1200);
                    grid.findViewHolderForAdapterPosition(column).itemView.performClick();
                    layout();
                    return;
                }
            }
        }
        // Reached only when no page holds a tile of that type.
        throw new AssertionError("no tile of type " + settingType);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void idolSkinsTourTileShowsTheStarsTourFromTheServer() throws Exception {
        // What the idol skin's screen records when the skin is put on.
        InputFunManager.ins().setSkinName("idol_7", 7, 8, "猫猫", true);
        // With the skin recorded and the idol type set, isIdolStart returns true, and that is the
        // state in which the tile opens the tour.
        InputFunManager.ins().setIdoType(1);
        assertTrue(InputFunManager.ins().isIdolStart());
        server.put(JOURNEY, JsonParser.parseString("{\"idolId\":7,\"title\":\"猫猫的行程\",\"journeyItemList\":["
                + "{\"journeyMonth\":\"2026-11\",\"currentMonth\":false,\"journeyDayList\":[]},"
                + "{\"journeyMonth\":\"2026-12\",\"currentMonth\":true,\"journeyDayList\":[]}]}"));
        // The test then checks that a tile of type 23 opens the tour panel.
        tapSettingsTile(23);
        View tour = shownPanel();
        assertNotNull(tour.findViewById(R.id.id_content_rv));
        TextView title = tour.findViewById(R.id.sk_pop_window_tool_bar_title);
        await(() -> !server.received(JOURNEY).isEmpty());
        // The request's idolId matches the 7 recorded along with the skin.
        assertEquals("7", server.received(JOURNEY).get(0).getAsJsonObject().get("idolId").getAsString());
        // The title is set from the server's reply, so it changes only after that reply has
        // arrived.
        await(() -> "猫猫的行程".contentEquals(title.getText()));
        assertEquals("猫猫的行程", title.getText().toString());
    }

    @Test
    public void withoutAnIdolSkinTheTourTileOffersTheIdolSkins() {
        InputFunManager.ins().clearIdoeData();
        tapSettingsTile(23);
        // Without an idol skin the tile shows a popup guide with a try button instead of a panel.
        PopupWindow guide = shadowOf(app).getLatestPopupWindow();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        assertNotNull(guide.getContentView().findViewById(R.id.guideBtnTry));
        // No tour is requested when there is no idol.
        assertTrue(server.received(JOURNEY).isEmpty());
    }
}
