/*
 * Checks that a skin applied through the keyboard process's bound service reaches the running
 * keyboard. Each test first resets the skin engine's singletons and copies a bundled skin file
 * into the skin directory. It then starts the keyboard service against an editor and binds
 * IPinyinAIDLService by its package and action, so the tests hold an IPinyin proxy. Tests call the
 * apply methods with a listener whose callbacks append to reports, and awaitReports pumps the main
 * looper until those reports arrive. The candidate bar's button tint is the visible proof that the
 * skin took effect, and teardown puts the app's own skin back.
 */
package com.qualavel.client.support.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinotia.inputmethod.ILoadSkinListener;
import com.brinotia.inputmethod.IPinyin;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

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

/**
 * Skins in the running keyboard, switched from another screen through the keyboard process's
 * service: the app's skin screens bind IPinyinAIDLService by its action and call IPinyin.
 */
@RunWith(RobolectricTestRunner.class)
public class IPinyinAIDLServiceTest {

    private Application app;
    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    private View input;
    private IPinyin pinyin;
    /**
     * Filled by the listener in callback order; tests compare its toString with the expected
     * sequence, so both the order and the count of reports matter.
     */
    private final List<String> reports = new ArrayList<>();

    @Before
    public void startKeyboardAndBind() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing both singletons makes the init below build fresh instances, so a skin chosen by
        // an earlier test does not carry over.
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        // The manager must exist before loadSkin is called on it; the keyboard created later reads
        // its skin state from these instances.
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        IMCoreService.q();
        // Dropping the cached manager makes the new keyboard service build its own instead of
        // reusing one tied to a previous test's views.
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        // A skin the shop downloaded: it tints the keyboard green. (A skin with a key-press particle
        // effect needs libGDX's native library and EGL, which the JVM host lacks.)
        try (InputStream in = getClass().getResourceAsStream("/skin/green.skin");
             OutputStream out = new FileOutputStream(new File(SkinFileUtils.getSkinDir(app), "green_1.skin"))) {
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop; each pass writes only the n
            // bytes actually read, so a short last chunk of, say, 100 bytes is not padded to 4096.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }

        service = Robolectric.buildService(JianduoduoIME.class).create();
        ime = service.get();
        EditText editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.chat";
        // Called reflectively to attach the editor's InputConnection as the system would when
        // input starts; the last argument is the framework's restarting flag, false for a first
        // start.
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        input = ime.onCreateInputView();
        ime.setInputView(input);
        // Robolectric shows no window, so the shown flag is set directly; onStartInputView runs
        // after setInputView so the input view already exists.
        ReflectionHelpers.setField(ime, "mIsInputViewShown", true);
        ime.onStartInputView(info, false);
        // Runs the work the keyboard posted while starting, so its candidate bar is in place
        // before any test reads it.
        ShadowLooper.idleMainLooper();

        // The app's skin screens bind the service as SkinUpgradeTask and SearchSkinView do; the
        // system finds it in the manifest and hands over what its onBind returns.
        Intent intent = new Intent();
        // Package plus action is how the app's skin screens address the service, so resolution
        // below goes through the manifest's intent filter.
        intent.setPackage("com.qualavel.duoduo");
        intent.setAction("com.brinotia.inputmethod.action");
        ResolveInfo found = app.getPackageManager().resolveService(intent, 0);
        // Fails setup at once if the manifest no longer declares a service for this action.
        assertNotNull(found);
        ComponentName component = new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
        // Robolectric's bindService does not create the service, so it is created here and its
        // onBind binder is handed to the shadow on the next line.
        IBinder binder = Robolectric.buildService(IPinyinAIDLService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        // With an in-process binder, Stub.asInterface returns the local object, so calls on pinyin
        // run directly on the service rather than being marshalled.
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                pinyin = IPinyin.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                pinyin = null;
            }
        }, BIND_AUTO_CREATE);
        // onServiceConnected is delivered through the main looper; until this idle, pinyin is
        // still null.
        ShadowLooper.idleMainLooper();
    }

    private static final int BIND_AUTO_CREATE = android.content.Context.BIND_AUTO_CREATE;

    @After
    public void restoreAppSkin() {
        // Resets resources to the app's own skin before the keyboard service is destroyed.
        SkinCompatResources.getInstance().reset();
        service.destroy();
    }

    /**
     * A Stub so it can be passed through the AIDL interface; each callback only records a label,
     * and the error message of onFailed is dropped.
     */
    private final ILoadSkinListener listener = new ILoadSkinListener.Stub() {
        @Override
        public void onStart() {
            reports.add("start");
        }

        @Override
        public void onSuccess() {
            reports.add("success");
        }

        @Override
        public void onFailed(String errMsg) {
            reports.add("failed");
        }
    };

    /** Waits for the skin engine's loader thread and the report that follows on the main thread. */
    private void awaitReports(int count) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; it returns early once count reports
        // exist and never fails by itself, so a timeout shows up as a wrong reports list.
        for (int i = 0; i < 500 && reports.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The tint of the candidate bar's split button, which the keyboard takes from its skin. */
    private int candidateButtonTint() {
        ImageView split = ime.candidateContainerV2.findViewById(R.id.split_btn);
        // 0 stands for "no tint", which can never match the skin's colour, so the precondition
        // check in the first test holds on an untinted button.
        return split.getImageTintList() == null ? 0 : split.getImageTintList().getDefaultColor();
    }

    @Test
    public void skinAppliedThroughTheServiceRetintsTheKeyboard() throws Exception {
        // Precondition: the app's default skin must not already give this tint, or the final check
        // would prove nothing.
        assertNotEquals(0xFF00AA00, candidateButtonTint());

        pinyin.applySkinWithCallback("green_1.skin", listener, Integer.MAX_VALUE, 0);
        // Two reports are expected: start, then success.
        awaitReports(2);

        assertEquals("[start, success]", reports.toString());
        // The service reports the new skin both as current and as last applied.
        assertEquals("green_1.skin", pinyin.getSkinName());
        assertEquals("green_1.skin", pinyin.getLastSkinName());
        assertEquals(0xFF00AA00, candidateButtonTint());
    }

    @Test
    public void skinThatIsNotDownloadedReportsFailureAndTheKeyboardKeepsTheAppsSkin() throws Exception {
        // This file was never copied into the skin directory, so loading it must fail.
        pinyin.applySkinWithCallback("missing_1.skin", listener, Integer.MAX_VALUE, 0);
        awaitReports(2);

        assertEquals("[start, failed]", reports.toString());
        // An empty name is what the service reports while the app's built-in skin stays in place.
        assertEquals("", pinyin.getSkinName());
        assertNotEquals(0xFF00AA00, candidateButtonTint());
    }

    @Test
    public void idolSkinThatFailsToLoadLeavesTheSkinPhrasesOff() throws Exception {
        // Phrases are switched off first so the assertion shows that the failed load did not turn
        // them on.
        InputFunManager.ins().closeSkinPhrase();
        pinyin.applyIDoSkinWithCallback("missing_1.skin", "missing", true, 7L, 8L, "加油", listener);
        // Only one report is awaited because this path reports failure without a preceding start.
        awaitReports(1);

        assertEquals("[failed]", reports.toString());
        assertFalse(InputFunManager.ins().isOpenSkinPhrase());
    }
}
