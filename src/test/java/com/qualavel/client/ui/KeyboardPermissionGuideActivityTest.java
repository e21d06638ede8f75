/*
 * Checks the permission guide activity that the permission tip dialogs open. A HomeServer and a
 * SettingActivity host are started before each test; a tip is shown on the host, and tapGoOn
 * presses the dialog's confirm button and returns whatever activity that started. The guide is
 * then built from that intent, its permission request is inspected, and a result is fed back to
 * see that it finishes and, for storage, calls the waiting callback. Teardown clears the static
 * tip listener and stops the server.
 */
package com.qualavel.client.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.brinotia.inputmethod.R;
import com.qualavel.client.ui.setting.SettingActivity;
import com.qualavel.duoduo.HomeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import appserver.AppServer;
import common.support.widget.dialog.PermissionTipHelper;

/**
 * The permission guide that the permission tips open: by its action for the microphone, by its
 * route for storage; it asks the system and tells the waiting caller once granted.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardPermissionGuideActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private Activity host;

    @Before
    public void start() throws Exception {
        // The returned server is kept so it can be stopped after each test.
        server = HomeServer.start(app);
        // A fully set-up activity is the host the tips attach their dialogs to.
        host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Clears dialogs from earlier work so getLatestDialog in tapGoOn returns the tip shown by
        // this test.
        ShadowDialog.reset();
    }

    @After
    public void stop() {
        // The helper keeps the storage callback statically; clearing it stops one test's lambda
        // from firing in another.
        PermissionTipHelper.resetPermissionTipListener();
        server.stop();
    }

    private Intent tapGoOn() {
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.dialog_rightbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The tip may start the guide from the host activity or from the application context, so
        // both are checked, the host first.
        return started != null ? started : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void microphoneTipOpensTheGuideByItsActionAndTheGuideAsksForTheMicrophone() {
        PermissionTipHelper.showAudioTip(host, host.getWindow().getDecorView(), null);
        Intent started = tapGoOn();
        assertEquals("com.qualavel.client.ui.KeyboardPermissionGuideActivity", started.getAction());
        // MATCH_DEFAULT_ONLY only matches filters with the default category, so this proves an
        // implicit intent carrying just the action reaches the guide.
        ResolveInfo target = app.getPackageManager().resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(KeyboardPermissionGuideActivity.class.getName(), target.activityInfo.name);

        KeyboardPermissionGuideActivity guide = Robolectric.buildActivity(KeyboardPermissionGuideActivity.class, started).setup().get();
        // setup runs the guide through resume, and the permission request is made during that.
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // Even a denied microphone grant must close the guide.
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(guide.isFinishing());
    }

    @Test
    public void storageTipsCallerIsToldOnceTheGuideGetsStorage() {
        // A one-element array lets the lambda record the call, since lambdas can only capture
        // effectively final locals.
        boolean[] granted = {false};
        PermissionTipHelper.handleStoragePermission(host, host.getWindow().getDecorView(), () -> granted[0] = true);
        Intent started = tapGoOn();
        assertEquals(KeyboardPermissionGuideActivity.class.getName(), started.getComponent().getClassName());
        // This extra is what marks the start as a storage request rather than a microphone one.
        assertTrue(started.getBooleanExtra("IS_STORAGE_PERMISSION_APPLY", false));

        KeyboardPermissionGuideActivity guide = Robolectric.buildActivity(KeyboardPermissionGuideActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The callback must wait for the system's answer and not fire when the guide merely opens.
        assertFalse(granted[0]);
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);
        assertTrue(guide.isFinishing());
    }
}
