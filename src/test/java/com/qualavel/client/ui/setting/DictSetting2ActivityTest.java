package com.qualavel.client.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinotia.ScreenKit;
import com.brinotia.inputmethod.R;
import com.google.gson.JsonParser;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaCellConfigInfo;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.KeyboardRun;
import com.qualavel.client.pinyin.helper.DictHelper;

import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import appserver.AppServer;

/**
 * The dictionary screens, opened from the keyboard's settings hub in the keyboard's process (where
 * the engine runs): cell dictionaries listed by category and downloaded from the server, the user
 * dictionary synced down from the cloud, and contact names imported into the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class DictSetting2ActivityTest {

    private final KeyboardRun run = new KeyboardRun();
    private AppServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AppServer().start();
        UserUtils.setToken("token-1");
        run.start();
        // Dictionaries are fetched on Wi-Fi only.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stop() {
        run.service.destroy();
        server.stop();
        PinyinCore.CoreSetCell2Config(null);
    }

    /** Lets the server's answers (on worker threads) and the screens' posts come in. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Clicks the view and opens the screen that the click starts. */
    private static Activity open(Activity from, View view) throws InterruptedException {
        view.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        settle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View row(Activity screen, int index) {
        RecyclerView list = screen.findViewById(R.id.celldict_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Activity dictSettings() throws InterruptedException {
        Activity hub = Robolectric.buildActivity(SettingActivity.class).setup().get();
        return open(hub, hub.findViewById(R.id.dict_setting));
    }

    @Test
    public void cellDictionaryOfACategoryIsDownloadedAndListedUnderMyDictionaries() throws Exception {
        server.put("/bus/ciku/categories", JsonParser.parseString("[\"游戏\",\"城市\"]"));
        server.put("/bus/ciku/categorized", JsonParser.parseString("{\"cikuMap\":{\"游戏\":[{\"cikuName\":\"王者荣耀\","
                + "\"cikuUrl\":\"" + server.url() + "/cell/wzry.dat\",\"cikuVersion\":3}]}}"));
        server.putFile("/cell/wzry.dat", "cell".getBytes(StandardCharsets.UTF_8));

        Activity settings = dictSettings();
        Activity groups = open(settings, settings.findViewById(R.id.celldict_setting));
        ScreenKit.idleUntil(() -> row(groups, 0) != null);
        assertEquals("游戏", text(row(groups, 0), R.id.settingTitle));
        Activity dicts = open(groups, row(groups, 0));
        ScreenKit.idleUntil(() -> !server.received("/bus/ciku/categorized").isEmpty());
        assertEquals("游戏", server.received("/bus/ciku/categorized").get(0).getAsJsonObject().get("categoryName").getAsString());
        ScreenKit.idleUntil(() -> row(dicts, 0) != null);
        assertEquals("王者荣耀", text(row(dicts, 0), R.id.title));
        row(dicts, 0).findViewById(R.id.operation_tv).performClick();
        settle();
        ScreenKit.idleUntil(() -> "已下载".equals(text(row(dicts, 0), R.id.operation_tv)));
        assertEquals("已下载", text(row(dicts, 0), R.id.operation_tv));

        groups.findViewById(R.id.rightText).performClick();
        Activity mine = Robolectric.buildActivity(CellDictMgrActivity.class, shadowOf(groups).getNextStartedActivity()).setup().get();
        assertEquals("王者荣耀", text(row(mine, 0), R.id.title));
    }

    @Test
    public void syncDownloadsTheCloudUserDictionaryIntoTheEngine() throws Exception {
        UserUtils.setPhoneLogin(true);
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("usr_dict.txt"));
            out.write("0\t雪糕刺客\txue'gao'ci'ke\t5\t1\n".getBytes(StandardCharsets.UTF_8));
        }
        server.putFile("/sync_dict/an_1.zip", zip.toByteArray());
        server.put("/bus/ciku/user/fetch", JsonParser.parseString("{\"cikuUrl\":\"" + server.url()
                + "/sync_dict/an_1.zip\",\"uploadTimestamp\":100,\"currentTimestamp\":200}"));

        Activity settings = dictSettings();
        Activity sync = open(settings, settings.findViewById(R.id.syncdict_setting));
        sync.findViewById(R.id.sync_layout).performClick();
        settle();
        ScreenKit.idleUntil(() -> "用户词数量：1".equals(((TextView) sync.findViewById(R.id.tv_word_count)).getText().toString()));
        assertEquals("用户词数量：1", ((TextView) sync.findViewById(R.id.tv_word_count)).getText().toString());
        IMCoreService.b(0); // the 26-key pinyin engine takes letters
        PinyinCore.CoreProcessString("xuegaocike");
        assertEquals("雪糕刺客", PinyinCore.CoreGetCandidateArray(0, 1)[0].m_text);
    }

    @Test
    public void importedContactNamesAreOfferedWhenTheirPinyinIsTyped() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        MatrixCursor contacts = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME});
        contacts.addRow(new Object[]{1, "陈晓东"});
        contacts.addRow(new Object[]{2, ""});
        // The address book, as the contacts provider answers it.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return contacts;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });

        DictSettingActivity screen = Robolectric.buildActivity(DictSettingActivity.class).setup().get();
        withText(screen.findViewById(android.R.id.content), screen.getString(R.string.dict_import_contact)).performClick();
        assertEquals("已成功导入1个联系人", ((TextView) screen.findViewById(R.id.import_contact_subtitle)).getText().toString());
        IMCoreService.b(0); // the 26-key pinyin engine takes letters
        PinyinCore.CoreProcessString("chenxiaodong");
        JavaCandidateData name = null;
        for (JavaCandidateData candidate : PinyinCore.CoreGetCandidateArray(0, 10)) {
            name = candidate.m_text.equals("陈晓东") ? candidate : name;
        }
        assertTrue(name != null && name.m_srcDictId != 0);
    }

    @Test
    public void deletingAnInstalledCellDictionaryRemovesItsFileAndItsEngineEntry() throws Exception {
        File file = new File(DictHelper.getDictDir() + "王者荣耀.dat");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "cell".getBytes(StandardCharsets.UTF_8));
        JavaCellConfigInfo installed = new JavaCellConfigInfo();
        installed.m_dictName = "王者荣耀.dat";
        installed.m_version = "3";
        PinyinCore.CoreSetCell2Config(new JavaCellConfigInfo[]{installed});

        Activity mine = Robolectric.buildActivity(CellDictMgrActivity.class,
                new Intent(app, CellDictMgrActivity.class).putExtra("title", "我的词库")).setup().get();
        assertEquals("删除", text(row(mine, 0), R.id.operation_tv));
        row(mine, 0).findViewById(R.id.operation_tv).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.id_ok_tv).performClick();
        assertFalse(file.exists());
        assertEquals(0, PinyinCore.CoreGetCell2Config().length);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_item_tv).getVisibility());
    }

    @Test
    public void clearingTheContactDictionaryTakesTheNamesOutOfTheEngine() throws Exception {
        IMCoreService.a(new String[]{"陈晓东"});
        SPUtils.putBoolean(app, "KEY_SETTING_CONTACT_IMPORTED", true);
        SPUtils.putInt(app, "KEY_SETTING_CONTACT_IMPORT_COUNT", 1);
        DictSettingActivity screen = Robolectric.buildActivity(DictSettingActivity.class).setup().get();
        withText(screen.findViewById(android.R.id.content), screen.getString(R.string.dict_clear_contact)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_rightbtn).performClick();
        assertEquals("还未导入通讯录", ((TextView) screen.findViewById(R.id.import_contact_subtitle)).getText().toString());
        IMCoreService.b(0); // the 26-key pinyin engine takes letters
        PinyinCore.CoreProcessString("chenxiaodong");
        for (JavaCandidateData candidate : PinyinCore.CoreGetCandidateArray(0, 10)) {
            assertEquals(0, candidate.m_srcDictId);
        }
    }
}
