/*
 * Sets up a process as the keyboard's application would, then starts the keyboard service with
 * Robolectric and opens input on a fresh EditText. It creates, attaches and lays out the service's
 * input and candidate views. The public fields are filled by start() and used afterwards by
 * layout(), press() and the tests, so start() must run first. Static singletons of the skin
 * library, the dictionary helper, the keyboard manager and the symbol panel are reset so that
 * state from earlier tests in the same JVM does not leak in.
 */
package com.qualavel.client.pinyin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.helper.DictHelper;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.base.BaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

/**
 * The keyboard service started on an editor as the system starts it (candidates view, input view,
 * shown window), for the handwriting, cloud and dictionary tests.
 */
public class KeyboardRun {
    public ServiceController<JianduoduoIME> service;
    public JianduoduoIME ime;
    public EditText editor;
    public View input;

    /**
     * What App.onCreate sets up for the keyboard's process (App itself needs the hot-patch library,
     * whose classes the JVM test host cannot verify), from the state a fresh process has.
     */
    static void startProcess(Application app) {
        // A fresh process starts on the app's own skin, whatever an earlier test loaded.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        // Both skin singletons are cleared before init, so that init builds them from this run's
        // application.
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        // Resources loaded for an earlier skin are dropped before the app's own skin is loaded.
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        // The engine (started again with the keyboard, in this run's folders), the keyboard manager
        // and the symbol panel are one per process: clear what an earlier test left in them.
        IMCoreService.q();
        // Marks the native libraries as not yet loaded, as in a fresh process.
        BaseApp.isInitSoSuccess = false;
        // Null so that the dictionary folder is worked out again for this run.
        ReflectionHelpers.setStaticField(DictHelper.class, "dictDir", null);
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        ReflectionHelpers.setStaticField(SymbolKBHelper.class, "symbolKBHelper", null);
    }

    /**
     * The chat app installed, able to read pictures from storage, and the app allowed to write there,
     * with no file provider folders of an earlier test's app (the provider keeps them process-wide).
     */
    public static void installChatApp(Application app) throws Exception {
        // sCache is private and static, so it is reached by reflection; it holds each authority's
        // folders for the whole JVM.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Write access for this app, so it can save files to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.tencent.mm";
        // The parallel flag array marks READ_EXTERNAL_STORAGE as granted to the installed chat
        // package.
        chat.requestedPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        chat.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(chat);
    }

    public KeyboardRun start() {
        Application app = RuntimeEnvironment.getApplication();
        startProcess(app);
        // create() runs only onCreate; the remaining start steps are done by hand below.
        service = Robolectric.buildService(JianduoduoIME.class).create();
        ime = service.get();
        editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        // The package name reported as the editor's owner.
        info.packageName = "com.example.chat";
        // doStartInput is the framework's entry for a new input connection. It is reached by
        // reflection, and false means a first start.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // The input view is created and attached before onStartInputView, which works on it.
        input = ime.onCreateInputView();
        ime.setInputView(input);
        ime.setCandidatesView(ime.onCreateCandidatesView());
        ime.onStartInputView(info, false);
        // Marks the window as shown and gives it its decor view, so the service acts as if its
        // window were on screen.
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        ReflectionHelpers.setField(ime.getWindow(), "mDecor", ime.getWindow().getWindow().getDecorView());
        layout();
        return this;
    }

    /**
     * Lays the input view out 1080 px wide and at most 1800 high. The looper is idled first so
     * that pending view changes are applied, and again afterwards so that work posted from layout
     * runs.
     */
    public void layout() {
        ShadowLooper.idleMainLooper();
        input.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.AT_MOST));
        input.layout(0, 0, 1080, input.getMeasuredHeight());
        ShadowLooper.idleMainLooper();
    }

    /** Touches the key with the given label on the keyboard view, as a finger would. */
    public void press(String label) {
        ShownKeyboard.touch(ime, label, 0, 0);
    }
}
