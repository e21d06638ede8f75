/*
 * Skin loader that finds each skin file by name in the app's skin directory; its type,
 * Integer.MAX_VALUE, is the one SkinUpgradeTask uses to apply downloaded skins.
 */
package skin.support.load;

import android.content.Context;

import java.io.File;

import skin.support.utils.SkinFileUtils;

public class CustomSDCardLoader extends SkinSDCardLoader {

    @Override
    protected String getSkinPath(Context context, String skinName) {
        return SkinFileUtils.getSkinDir(context) + File.separator + skinName;
    }

    @Override
    public int getType() {
        return Integer.MAX_VALUE;
    }
}
