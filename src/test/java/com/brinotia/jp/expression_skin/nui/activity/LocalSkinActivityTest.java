/*
 * Each test starts ScreenKit itself and stops it in a finally block, so a failed assertion still
 * tears it down. The first test saves a SkinBean through SkinModleImp and then builds the activity
 * from a plain explicit intent. The second test clears the static Urls hosts, starts the activity,
 * and reads the hosts back through their getters.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.support.model.skin.SkinBean;
import common.support.net.Urls;

/** Local skins (no screen in the tree opens it: started by its manifest entry): a skin saved to the skin store shows in the grid; its start selects the hosts again. */
@RunWith(RobolectricTestRunner.class)
public class LocalSkinActivityTest {

    @Test
    public void savedSkinIsListed() throws Exception {
        Application app = ScreenKit.start();
        try {
            SkinBean skin = new SkinBean();
            skin.id = 31;
            skin.name = "Moss";
            skin.uniqKey = "moss";
            skin.skinVersion = "1";
            // The skin is saved before the activity is built, so the grid's load at start can
            // already see it.
            new SkinModleImp().saveSkin(app, skin);
            LocalSkinActivity activity = Robolectric.buildActivity(LocalSkinActivity.class, new Intent(app, LocalSkinActivity.class)).setup().get();
            ScreenKit.awaitText(activity, "Moss");
        } finally {
            ScreenKit.stop();
        }
    }

    @Test
    public void startSelectsTheHostsAgain() throws Exception {
        Application app = ScreenKit.start();
        try {
            // As in a process whose hosts are not set.
            Urls.baseUrl = null;
            // Both host fields are null here, so any value read afterwards was set while the
            // activity started.
            Urls.userUrl = null;
            Robolectric.buildActivity(LocalSkinActivity.class, new Intent(app, LocalSkinActivity.class)).setup();
            // After start, the base host is the production constant and the user host is filled in
            // again.
            assertEquals(Urls.HOST_PRODUCT_URL, Urls.getBaseUrl());
            assertEquals("https://main.example/user", Urls.getUserUrl());
        } finally {
            ScreenKit.stop();
        }
    }
}
