package com.qualavel.duoduo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.brinotia.innotechpush.BrinotiaPushManager;
import com.google.gson.JsonParser;
import com.qualavel.client.pinyin.guide.BasicUserModeGuideActivity;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.tab.HomeFragmentAdapter;
import com.qualavel.duoduo.square.main.classification.ClassificationDetailActivity;
import com.qualavel.duoduo.square.main.dialog.ClassificationDialog;
import com.qualavel.duoduo.ui.business.HomeAdDialog;
import com.qualavel.duoduo.ui.business.HomeAdHelper;
import com.qualavel.jm.ad.config.AdConfigUtil;

import appserver.AppServer;

import common.support.model.config.ParameterConfig;
import common.support.push.InnoPushReceiver;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * The main screen after the start: its tabs and pages laid out on a phone's screen, its start-up
 * task queue and its deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PRIVACY = "/emotion/user/config/privacy/image";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // A user who went through the start: consent given, keyboard enabled and chosen, full mode.
        SPUtils.setPolicy(app, true);
        SPUtils.setOldPolicy(app, true);
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(
                "com.qualavel.duoduo", "com.sohu.inputmethod.sogou.JianduoduoIME", "见萌输入法", null)));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.qualavel.duoduo/com.sohu.inputmethod.sogou.JianduoduoIME");
        UserModeUtils.setCompleteUserMode(app);
        server = new AppServer().start();
        // A device that has signed in before: requests carry its token.
        UserUtils.setToken("token-1");
    }

    @After
    public void tearDown() {
        server.stop();
        ReflectionHelpers.setStaticField(ConfigUtils.class, "config", null);
        ReflectionHelpers.setStaticField(AdConfigUtil.class, "config", null);
        // UserModeUtils keeps the mode in a static field; the next test starts from its own storage.
        ReflectionHelpers.setStaticField(UserModeUtils.class, "userMode", -1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void fourTabsAroundTheCentreTabAndTheStartupQueueRunsToItsEnd() throws Exception {
        server.put(PRIVACY, JsonParser.parseString(
                "[{\"privacyType\":0,\"privacyStatus\":1},{\"privacyType\":1,\"privacyStatus\":0},"
                        + "{\"privacyType\":2,\"privacyStatus\":1}]"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tl_home);
        assertEquals(5, tabs.getTabCount());
        assertEquals(4, main.viewPager.getAdapter().getCount());

        // On a 720x1280 screen the tabs sit at the bottom and the home page fills the space above.
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        assertTrue(tabs.getHeight() > 0);
        assertEquals(((View) tabs.getParent()).getHeight(), tabs.getBottom());
        assertEquals(tabs.getTop(), main.viewPager.getBottom());
        assertTrue(main.viewPager.getHeight() > 640);
        assertEquals(main.viewPager.getHeight(),
                ((HomeFragmentAdapter) main.viewPager.getAdapter()).fragments.get(0).getView().getHeight());

        // Each page tab opens its own page (福利 is tab 3 and page 2, 我的 tab 4 and page 3); the
        // centre tab's own click opens page 2 and keeps itself selected.
        int[][] tabPages = {{1, 1}, {3, 2}, {4, 3}, {0, 0}};
        for (int[] tabPage : tabPages) {
            ((View) tabs.getTabAt(tabPage[0]).getCustomView().getParent()).performClick();
            assertEquals(tabPage[1], main.viewPager.getCurrentItem());
            assertTrue(tabs.getTabAt(tabPage[0]).isSelected());
        }
        tabs.getTabAt(2).getCustomView().performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(tabs.getTabAt(2).isSelected());
        // The selected tabs' animations and the topic square's hot mark ship as assets.
        for (String art : new String[]{"tab/sel_tab_square_anim.gif", "tab/sel_tab_community_anim.gif",
                "tab/sel_tab_pfp_anim.gif", "tab/sel_tab_me_anim.gif", "topic_square_original_hot.gif"}) {
            app.getAssets().open(art).close();
        }

        // The queue waits on each network task in turn; the privacy switches come late in it.
        long end = System.currentTimeMillis() + 15000;
        while (!SPUtils.getBoolean(app, "key_my_upload_switch_upload_expression", false)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, server.received("/emotion/user/template/my_upload/limit").size());
        assertTrue(SPUtils.getBoolean(app, "key_my_upload_switch", false));
        assertFalse(SPUtils.getBoolean(app, "key_my_upload_switch_make_expression", true));
        assertTrue(SPUtils.getBoolean(app, "key_my_upload_switch_upload_expression", false));
    }

    @Test
    public void theHomeAdPopUpFindsNoAdAndTheQueueGoesOn() throws Exception {
        // The pop-up switch is on and the ad service names a slot for it; the ad networks have no ad.
        ParameterConfig config = new ParameterConfig();
        config.app_ad_window_switch = 1;
        ConfigUtils.saveConfig(config);
        server.put("/emotion/advertise/config", JsonParser.parseString("[{\"positionCode\":\"act_appstartpop_1\","
                + "\"configList\":[{\"dspCode\":\"6\",\"dspPositionCode\":\"p1\"}]}]"));
        Robolectric.buildActivity(MainActivity.class).create();
        long end = System.currentTimeMillis() + 15000;
        // The ad config's answer and the upload-limit request may come in either order.
        while ((server.received("/emotion/user/template/my_upload/limit").isEmpty()
                || !"p1".equals(AdConfigUtil.getDefaultAdCodeByPosition("act_appstartpop_1")))
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("p1", AdConfigUtil.getDefaultAdCodeByPosition("act_appstartpop_1"));
        assertEquals(1, server.received("/emotion/user/template/my_upload/limit").size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof HomeAdDialog);
        assertTrue(HomeAdHelper.shouldShowToday());
    }

    @Test
    public void theThirdStartAsksForTheExpressionTypeWhoseButtonsCloseOrOpenTheTypeList() throws Exception {
        ParameterConfig config = new ParameterConfig();
        config.jddUserFavorClassificationEnable = 1;
        ConfigUtils.saveConfig(config);
        for (int button : new int[]{R.id.cancel_button, R.id.detail_button}) {
            SPUtils.putInt(app, "MAIN_LAUNCH_APP_COUNT", 2);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
            long end = System.currentTimeMillis() + 15000;
            while (!(ShadowDialog.getLatestDialog() instanceof ClassificationDialog)
                    && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            ClassificationDialog dialog = (ClassificationDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(3, SPUtils.getInt(app, "MAIN_LAUNCH_APP_COUNT", 0));
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
            Intent started = shadowOf(app).getNextStartedActivity();
            while (started != null && !ClassificationDetailActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedActivity();
            }
            assertEquals(button == R.id.detail_button, started != null);
            ShadowDialog.reset();
        }
    }

    @Test
    public void aDeepLinkOpensTheTopicsTab() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jianduoduo://app/main?route=community_topic_tab"));
        // The manifest sends the plain VIEW intent that callers build to this screen.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).create().get();
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(((TabLayout) main.findViewById(R.id.tl_home)).getTabAt(1).isSelected());
    }

    @Test
    public void pushStartsWithTheAppAndTheVendorChannelsBringNoMessage() {
        // App.onCreate hands the push client the app's receiver; the main screen launches it.
        assertTrue(BrinotiaPushManager.getPushReciver() instanceof InnoPushReceiver);
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(app, BrinotiaPushManager.getInstance().getContext());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void aBasicModeUserIsSentToTheBasicGuide() {
        UserModeUtils.setBasicUserMode(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(BasicUserModeGuideActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
