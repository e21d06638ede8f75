/*
 * Checks two shared prompt helpers against a started activity. LoginGuideDialog.showLoginGuide
 * returns whether it showed the sign-in guide. The subject guide appears once per key, while the
 * classification guide appears every time until a mobile number is stored, and after that no guide
 * shows. PermissionTipHelper.handleStoragePermission shows a tip dialog and holds back the given
 * action while storage permission is missing. Once permission is granted it runs the action with
 * no dialog.
 */
package common.support.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.account.ui.LoginV2Activity;

import common.support.R;
import common.support.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The shared prompts: the sign-in guide and the storage-permission tip. */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void signInGuideOpensSignInAndIsShownOncePerPlace() {
        assertTrue(LoginGuideDialog.showLoginGuide(activity, "key_upload_guide", LoginGuideDialog.GUIDE_TYPE_SUBJECT_STR));
        // The guide is a PublicAlertDialog whose message view shows the guide text passed in,
        // while its left button carries the refusal label.
        PublicAlertDialog dialog = (PublicAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(LoginGuideDialog.GUIDE_TYPE_SUBJECT_STR,
                ((TextView) dialog.findViewById(R.id.dialog_message_tv)).getText().toString());
        assertEquals("我就不", ((TextView) dialog.findViewById(R.id.dialog_leftbtn)).getText().toString());

        // The right button dismisses the guide and starts LoginV2Activity from the calling
        // activity.
        dialog.findViewById(R.id.dialog_rightbtn).performClick();
        assertFalse(dialog.isShowing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginV2Activity.class.getName(), login.getComponent().getClassName());

        // Same key a second time: the guide was already shown, so nothing shows and false is
        // returned.
        assertFalse(LoginGuideDialog.showLoginGuide(activity, "key_upload_guide", LoginGuideDialog.GUIDE_TYPE_SUBJECT_STR));
    }

    @Test
    public void classificationGuideReturnsWhileSignedOutAndNeverWhenSignedIn() {
        assertTrue(LoginGuideDialog.showLoginGuide(activity, "key_class", LoginGuideDialog.GUIDE_CLASSIFICATION_EXPRESSION_STR));
        // While signed out, the classification guide shows again for the same key.
        assertTrue(LoginGuideDialog.showLoginGuide(activity, "key_class", LoginGuideDialog.GUIDE_CLASSIFICATION_EXPRESSION_STR));
        // Storing a mobile number counts as signed in, after which neither guide type shows for
        // any key.
        UserUtils.setMobile("13800000000");
        assertFalse(LoginGuideDialog.showLoginGuide(activity, "key_class", LoginGuideDialog.GUIDE_CLASSIFICATION_EXPRESSION_STR));
        assertFalse(LoginGuideDialog.showLoginGuide(activity, "key_other", LoginGuideDialog.GUIDE_TYPE_SUBJECT_STR));
    }

    @Test
    public void storageTipStandsInForTheActionUntilPermissionIsGranted() {
        View anchor = new View(activity);
        final int[] granted = {0};
        assertTrue(PermissionTipHelper.handleStoragePermission(activity, anchor));
        PermissionTipDialog tip = (PermissionTipDialog) ShadowDialog.getLatestDialog();
        assertEquals("同意存储权限", ((TextView) tip.findViewById(R.id.text_title)).getText().toString());
        PermissionTipHelper.handleStoragePermission(activity, anchor, () -> granted[0]++);
        // Without permission the action is not run.
        assertEquals(0, granted[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the recorded dialog so the null check below proves that no new tip appeared.
        ShadowDialog.reset();
        assertFalse(PermissionTipHelper.handleStoragePermission(activity, anchor));
        PermissionTipHelper.handleStoragePermission(activity, anchor, () -> granted[0]++);
        // With permission granted, the action runs exactly once, during the call itself.
        assertEquals(1, granted[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
