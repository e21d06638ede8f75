package com.qualavel.client.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.brinotia.innotechpush.sdk.SocketClientService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaygoo.widget.RangeSeekBar;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.duoduo.HomeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import appserver.AppServer;
import common.support.model.InputSwitch;
import common.support.route.ARouterManager;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;
import common.support.widget.AppToggleButton;

/**
 * The settings hub as the app opens it (its route "/inputmethod/setting") and the screens it and
 * its pages open; each page's own rule where the keyboard reads what it saves.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void start() throws Exception {
        server = HomeServer.start(app);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row and opens the screen that it starts, checking that it is the given one. */
    private Activity open(Activity from, int row, Class<? extends Activity> expected) {
        from.findViewById(row).performClick();
        idle();
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(expected.getSimpleName(), started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(expected, started).setup().get();
        assertFalse(expected.getSimpleName(), opened.isFinishing());
        return opened;
    }

    private SettingActivity openHub() {
        ARouterManager.gotoSettingActivity(app, "me");
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("me", started.getStringExtra("ACTION_FROM"));
        return Robolectric.buildActivity(SettingActivity.class, started).setup().get();
    }

    @Test
    public void routeOpensTheHubAndEachRowItsPage() {
        SettingActivity hub = openHub();
        assertEquals("键盘管理", ((TextView) hub.findViewById(R.id.titleTv)).getText().toString());
        Activity input = open(hub, R.id.input_setting, InputSettingActivity.class);
        open(input, R.id.fuzzy_setting, ThirdInSettingActivity.class);
        open(input, R.id.cloud_input_setting, CloudInputSettingActivity.class);
        open(input, R.id.shuangpin_setting, ShuangPinSettingActivity.class);
        open(hub, R.id.keyboard_setting, KeyboardSettingActivity.class);
        Activity hw = open(hub, R.id.hw_setting, HWSettingActivity.class);
        open(hw, R.id.id_hw_type_container_rl, HWTypeSettingActivity.class);
        open(hub, R.id.speech_setting, SpeechSettingActivity.class);
        Activity dict = open(hub, R.id.dict_setting, DictSetting2Activity.class);
        open(dict, R.id.celldict_setting, CellDictGroupsActivity.class);
        open(hub, R.id.permission_setting, PermissionSettingActivity.class);
        Activity other = open(hub, R.id.other_setting, OtherSettingActivity.class);
        open(other, R.id.user_mode_setting, UserModeSettingActivity.class);
    }

    @Test
    public void experiencePlanIsAskedOnceAndYesTurnsTheUploadOn() {
        openHub();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_rightbtn).performClick();
        assertTrue(SPUtils.getBoolean(app, "key_enable_user_experience_upload", false));
        assertFalse(ask.isShowing());

        ShadowDialog.reset();
        openHub();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void keySoundSwitchedOnIsWhatTheKeyboardPlays() {
        // A new user's keyboard starts silent.
        ActivityController<KeyboardSettingActivity> page =
                Robolectric.buildActivity(KeyboardSettingActivity.class).setup();
        AppToggleButton sound = page.get().findViewById(R.id.toggleSound);
        assertFalse(sound.isChecked());
        assertEquals(View.GONE, page.get().findViewById(R.id.llySound).getVisibility());

        sound.performClick();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.llySound).getVisibility());
        page.pause();
        assertTrue(Settings.getKeySound());
        assertTrue(SPUtils.getBoolean(app, "Sound", false));
    }

    @Test
    public void vibrationSwitchedOffIsSavedWhenLeaving() {
        Settings.setting("Vibrate", true);
        ActivityController<SoundVibraActivity> page = Robolectric.buildActivity(SoundVibraActivity.class).setup();
        AppToggleButton vibration = page.get().findViewById(R.id.toggleVibration);
        assertTrue(vibration.isChecked());
        vibration.performClick();
        assertEquals(View.GONE, page.get().findViewById(R.id.llyVibration).getVisibility());
        assertTrue(Settings.getSetting("Vibrate"));
        page.pause();
        assertFalse(Settings.getSetting("Vibrate"));
    }

    @Test
    public void vibrationLevelIsKeptWhenLeavingWithoutDraggingIt() {
        Settings.setting("Vibrate", true);
        Settings.saveVibrateDuration(45);
        ActivityController<SoundVibraActivity> page = Robolectric.buildActivity(SoundVibraActivity.class).setup();
        page.pause();
        assertEquals(45, Settings.getVibrateDuration());
    }

    @Test
    public void candidateSizeDraggedIsStoredForTheCandidateBar() {
        SPUtils.put(app, "wait_input_text_size_value", 20f);
        TextSizeSettingActivity page = Robolectric.buildActivity(TextSizeSettingActivity.class).setup().get();
        TextView sample = page.findViewById(R.id.tv_input_text);
        assertEquals(20f, sample.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        RangeSeekBar bar = page.findViewById(R.id.sb_text_size);
        assertEquals(20f, bar.getProgress(), 0.01f);

        bar.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 800, 100);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 799, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 799, 50, 0));
        float stored = (Float) SPUtils.get(app, "wait_input_text_size_value", 22f);
        assertTrue(String.valueOf(stored), stored > 25f && stored <= 26f);
        assertEquals(stored, sample.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    @Test
    public void fuzzySwitchesKeepTheirSavedSyllablesWhenTheListScrolls() {
        SPUtils.put(app, "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", true);
        SPUtils.put(app, "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0xF);
        ThirdInSettingActivity page = Robolectric.buildActivity(ThirdInSettingActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recycleView);
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 200);
        for (int i = 0; i < 20; i++) {
            list.scrollBy(0, 100);
        }
        assertEquals(0xF, (int) SPUtils.get(app, "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0));
    }

    @Test
    public void rowsAddedToASettingsPageAreAnnouncedAsInsertedAfterItsRows() {
        ThirdInSettingActivity page = Robolectric.buildActivity(ThirdInSettingActivity.class).setup().get();
        SettingInputAdapter adapter = (SettingInputAdapter) ((RecyclerView) page.findViewById(R.id.recycleView)).getAdapter();
        int rows = adapter.getItemCount();
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        adapter.addInputSwitch(Collections.singletonList(new InputSwitch()));
        assertEquals(rows, inserted[0]);
        assertEquals(1, inserted[1]);
    }

    @Test
    public void pushSwitchedOffStopsThePushServiceAndOnStartsIt() throws Exception {
        server.put("/user/profile/device", JsonParser.parseString("{\"notificationStatus\":1}"));
        server.put("/user/profile/notification/status", new JsonObject());
        OtherSettingActivity page = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        AppToggleButton push = page.findViewById(R.id.push_setting).findViewById(R.id.toggleButton);
        await(push::isChecked);
        push.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sure_tv).performClick();
        Intent[] stopped = new Intent[1];
        await(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(SocketClientService.class.getName(), stopped[0].getComponent().getClassName());

        shadowOf(app).clearStartedServices();
        push.performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(SocketClientService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("0", server.received("/user/profile/notification/status").get(0).getAsJsonObject().get("status").getAsString());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void accountPageShowsTheBoundWeChatFromTheServer() throws Exception {
        UserUtils.setWeiXinBinds(false);
        server.put("/user/profile/binds/list", JsonParser.parseString(
                "[{\"openType\":1,\"nickName\":\"qq\"},{\"openType\":2,\"nickName\":\"小萌\"}]"));
        AccountSettingActivity page = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        TextView wx = page.findViewById(R.id.wx_bind_setting).findViewById(R.id.settingStatus);
        await(() -> "小萌".contentEquals(wx.getText()));
        assertEquals("小萌", wx.getText().toString());
        assertTrue(UserUtils.isWeiXinBinds());
        assertEquals(View.GONE, page.findViewById(R.id.wx_bind_setting).findViewById(R.id.settingDetailIcon).getVisibility());
    }
}
