package skin.support.load;

import android.content.Context;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

/**
 * Skins shipped inside the app: the skin's version of resource "name" is the app resource
 * "name_skinName" (e.g. "sk_key_bg_night"), falling back to "name" when there is none.
 */
public class SkinBuildInLoader implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        SkinCompatResources.getInstance().setupSkin(context.getResources(), context.getPackageName(), skinName, this);
        return skinName;
    }

    @Override
    public String getTargetResourceEntryName(Context context, String skinName, int resId) {
        return context.getResources().getResourceEntryName(resId) + "_" + skinName;
    }

    @Override
    public int getType() {
        return SkinCompatManager.SKIN_LOADER_STRATEGY_BUILD_IN;
    }
}
