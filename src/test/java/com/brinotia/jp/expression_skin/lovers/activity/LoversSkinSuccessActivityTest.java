/*
 * Calls SkinModleImp.jumpLoversSuccess directly with an unbound status bean carrying the code
 * AB12, then builds the page from the intent it started. The test waits for the code to be shown,
 * taps copy, and reads the clipboard back.
 */
package com.brinotia.jp.expression_skin.lovers.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.support.model.skin.SkinBean;

/** Using a couple skin while unbound opens the waiting page with the invitation code, which the copy button puts on the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class LoversSkinSuccessActivityTest {

    @Test
    public void unboundCoupleSkinShowsItsCodeToShare() throws Exception {
        Application app = ScreenKit.start();
        try {
            UseLoversStatusBean bean = new UseLoversStatusBean();
            // The same code must appear on screen and on the clipboard.
            bean.bindCode = "AB12";
            bean.shareUrl = "https://share.example/AB12";
            SkinBean skin = new SkinBean();
            skin.id = 11;
            // The application is the context here, so the start is found through
            // ScreenKit.started(app).
            new SkinModleImp().jumpLoversSuccess(app, bean, 5, skin);
            Intent intent = ScreenKit.started(app);
            LoversSkinSuccessActivity activity = Robolectric.buildActivity(LoversSkinSuccessActivity.class, intent).setup().get();
            ScreenKit.awaitText(activity, "AB12");
            activity.findViewById(R.id.id_copy_tv).performClick();
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            // The code is read from the primary clip's first item.
            assertEquals("AB12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            ScreenKit.stop();
        }
    }
}
