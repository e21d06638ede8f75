package com.brinotia.jp.expression_skin.nui.activity;

import android.app.Application;
import android.content.Intent;

import com.brinotia.ScreenKit;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.support.model.skin.SkinBean;

/** Local skins (no screen in the tree opens it: started by its manifest entry): a skin saved to the skin store shows in the grid. */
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
            new SkinModleImp().saveSkin(app, skin);
            LocalSkinActivity activity = Robolectric.buildActivity(LocalSkinActivity.class, new Intent(app, LocalSkinActivity.class)).setup().get();
            ScreenKit.awaitText(activity, "Moss");
        } finally {
            ScreenKit.stop();
        }
    }
}
