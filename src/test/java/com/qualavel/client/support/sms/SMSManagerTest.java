/*
 * Simulates an incoming verification SMS while the keyboard is up and checks what the keyboard
 * offers. SmsStore stands in for the SMS content provider: receive inserts a body into its static
 * inbox, and the provider fires a change notification that SMSManager's observer acts on. Setup
 * resets the singletons, registers the provider and grants READ_SMS before the keyboard service is
 * created and given an editor and a visible input view. Tests then read the candidate list, which
 * is laid out by hand, or the keyboard's pending clipboard data to see whether a code was offered.
 */
package com.qualavel.client.support.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.qualavel.client.pinyin.KeyboardManager;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.utils.SPUtils;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinPreference;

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
 * A verification SMS arriving while the keyboard is up: SMSManager's observer of the SMS store
 * reads the new message and the keyboard offers its code as a candidate.
 */
@RunWith(RobolectricTestRunner.class)
public class SMSManagerTest {

    /** The phone's SMS store: the inbox, newest first, as the telephony provider answers. */
    public static class SmsStore extends ContentProvider {
        /**
         * Static so the tests can fill and clear it without holding the provider instance
         * Robolectric creates; it is cleared in setup.
         */
        static final List<String> inbox = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Rows follow the projection's column order, id first and body second;
            // MatrixCursor.addRow throws if the projection does not have exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walks the list backwards so the newest message comes first, with id equal to its
            // position plus one; with two messages the first row is (2, second body).
            for (int i = inbox.size() - 1; i >= 0; i--) {
                cursor.addRow(new Object[]{i + 1, inbox.get(i)});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inbox.add(values.getAsString("body"));
            getContext().getContentResolver().notifyChange(Uri.parse("content://sms/" + inbox.size()), null);
            // No row URI is returned; receive ignores the result.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application app;
    private ServiceController<JianduoduoIME> service;
    private JianduoduoIME ime;
    private EditText editor;
    private View input;

    @Before
    public void startKeyboard() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(SkinCompatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SkinPreference.class, "sInstance", null);
        SkinCompatResources.getInstance().reset();
        SkinCompatManager.init(app).setIsInitFromApp();
        SkinCompatManager.getInstance().loadSkin();
        IMCoreService.q();
        ReflectionHelpers.setStaticField(KeyboardManager.class, "keyboardManager", null);
        // One manager per process: a new keyboard process registers its observer afresh.
        ReflectionHelpers.setStaticField(SMSManager.class, "instance", null);
        SmsStore.inbox.clear();
        Robolectric.setupContentProvider(SmsStore.class, "sms");
        // The user let the keyboard read SMS.
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);

        service = Robolectric.buildService(JianduoduoIME.class).create();
        ime = service.get();
        editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.packageName = "com.example.shop";
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput",
                ClassParameter.from(InputConnection.class, editor.onCreateInputConnection(info)),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        input = ime.onCreateInputView();
        ime.setInputView(input);
        // With no real window, both visibility flags are set by hand so the keyboard treats itself
        // as on screen.
        ReflectionHelpers.setField(ime, "mIsInputViewShown", true);
        ReflectionHelpers.setField(ime, "mDecorViewVisible", true);
        ime.onStartInputView(info, false);
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        service.destroy();
    }

    private void receive(String body) {
        ContentValues values = new ContentValues();
        values.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        // Runs the observer's callback and the candidate update it posts before the caller checks
        // anything.
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView candidates() {
        RecyclerView list = ime.candidateContainerV2.findViewById(R.id.wordList);
        // Measures and lays out at a fixed 1080 by 200 size because an unlaid-out RecyclerView has
        // no children and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        return list;
    }

    @Test
    public void codeOfAnIncomingSmsIsOfferedAsACandidateAndPickingItCommitsIt() {
        receive("【某银行】您的验证码是 482913，5分钟内有效。");
        View first = candidates().getChildAt(0);
        // Each candidate view carries its JavaCandidateData as its tag; the offered code must be
        // the first candidate.
        assertEquals("482913", ((JavaCandidateData) first.getTag()).m_text);
        // Picking the candidate commits its text into the editor through the InputConnection; the
        // idle lets the commit finish.
        first.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("482913", editor.getText().toString());
    }

    @Test
    public void messagesWithoutACodeOrWithTheClipboardSwitchOffOfferNothing() {
        // An 8-digit number is no verification code.
        receive("您的快递已到，取件单号 12345678");
        // waitShowClipboardData stays null when the keyboard has nothing to offer.
        assertNull(ReflectionHelpers.getField(ime, "waitShowClipboardData"));
        // The keyboard's clipboard switch also governs SMS codes.
        SPUtils.putBoolean(app, "key_enable_shear_plate", false);
        // Even a short code is ignored once the switch is off, so the switch is checked ahead of
        // the code itself.
        receive("验证码 4821");
        assertNull(ReflectionHelpers.getField(ime, "waitShowClipboardData"));
    }
}
