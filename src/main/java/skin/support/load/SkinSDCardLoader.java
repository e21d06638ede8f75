package skin.support.load;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Method;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.utils.SkinFileUtils;

/**
 * Loads a skin package file (an APK-format archive of resources and assets) through its own
 * AssetManager. Subclasses say where the file of a skin name lies and which type they answer to.
 */
public abstract class SkinSDCardLoader implements SkinCompatManager.SkinLoaderStrategy {

    @Override
    public String loadSkinInBackground(Context context, String skinName) {
        String skinPkgPath = getSkinPath(context, skinName);
        if (!SkinFileUtils.isFileExists(skinPkgPath)) {
            return null;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(skinPkgPath, 0);
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            return null;
        }
        Resources resources = createResources(context, skinPkgPath);
        if (resources == null) {
            return null;
        }
        SkinCompatResources.getInstance().setupSkin(resources, info.packageName, skinName, this);
        return skinName;
    }

    private static Resources createResources(Context context, String skinPkgPath) {
        try {
            AssetManager assetManager = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            Object cookie = addAssetPath.invoke(assetManager, skinPkgPath);
            if (cookie instanceof Integer && (Integer) cookie == 0) {
                return null;
            }
            Resources appResources = context.getResources();
            return new Resources(assetManager, appResources.getDisplayMetrics(), appResources.getConfiguration());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Skin packages use the app's resource names unchanged.
     */
    @Override
    public String getTargetResourceEntryName(Context context, String skinName, int resId) {
        return null;
    }

    protected abstract String getSkinPath(Context context, String skinName);
}
