package com.brinotia.jp.expression_skin.nui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.support.model.skin.SkinBean;

/** The skin detail dialog that applies a skin through the keyboard's service. */
@RunWith(RobolectricTestRunner.class)
public class SkinDetailKtDialogTest {

    @Test
    public void closedDialogLeavesNoServiceBound() throws Exception {
        Application app = ScreenKit.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SkinBean skin = new SkinBean();
            skin.id = 31;
            skin.name = "Moss";
            skin.uniqKey = "moss";
            skin.skinVersion = "1";
            for (boolean throughService : new boolean[]{true, false}) {
                SkinDetailKtDialog dialog = new SkinDetailKtDialog(activity, skin, 0, throughService);
                dialog.show();
                dialog.findViewById(R.id.btn_delete).performClick();
            }
            assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
        } finally {
            ScreenKit.stop();
        }
    }
}
