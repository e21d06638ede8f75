/*
 * On its first call only, reapplies the skin saved in preferences when it differs from the skin
 * manager's current one; a static flag makes later calls do nothing.
 */
package com.qualavel.client.pinyin.helper;

import android.text.TextUtils;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinPreference;

public class SkinHelper {
    private static boolean hasChecked;
    
    public static void checkAndLoadSkin(){
        if(!hasChecked){
            // Set before the comparison, so a skipped load is never retried in this process.
            hasChecked = true;
            //在第一次启动的时候，自动加载皮肤（读取上次应用的皮肤）
            String loadSkinName = SkinPreference.getInstance().getSkinName();
            int strategy = SkinPreference.getInstance().getSkinStrategy();
            
            String currentSkinName = SkinCompatManager.getInstance().getCurSkinName();
            int currentStrategy = SkinCompatManager.getInstance().getCurSkinStrategy();
            
            // A load happens only when a name was saved and both the name and the strategy differ
            // from the current ones; if the strategy matches, a different saved name is not
            // loaded.
            if (!TextUtils.isEmpty(loadSkinName) && !loadSkinName.equals(currentSkinName)
                    && strategy!=currentStrategy){
                SkinCompatManager.getInstance().loadSkin(loadSkinName,strategy,0);
            }
        }
    }
}
