/*
 * Skin loader for the skin-support library that finds skin files in a per-skin folder under the
 * skin storage directory, keyed by the skin bean's id. It reports its own loader type so the
 * library can select this strategy.
 */
package com.brinotia.jp.expression_skin.help;

import android.content.Context;

import common.support.model.skin.SkinBean;
import common.support.utils.AppModule;

import java.io.File;

import skin.support.load.SkinSDCardLoader;

public class MySkinSDCardLoader extends SkinSDCardLoader {

   public static final int MY_SKIN_LOADER_STRATEGY_SDCARD = 0x100001;


   private SkinBean mSkinBean;

   public MySkinSDCardLoader(SkinBean skinBean) {
       this.mSkinBean = skinBean;
   }

    @Override
    protected String getSkinPath(Context context, String skinName) {
        // For a bean id of 7 and skin name a.skin, the result ends in /7/a.skin under that
        // directory.
        String pathWithSomeAssets = AppModule.getStorageDirectory_Skin(context) + File.separator + mSkinBean.id;
        return new File(pathWithSomeAssets, skinName).getAbsolutePath();
    }

    @Override
    public int getType() {
        return MY_SKIN_LOADER_STRATEGY_SDCARD;
    }
}
