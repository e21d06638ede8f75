package skin.support.content.res;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;

import java.io.InputStream;

import skin.support.SkinCompatManager;

/**
 * Resolves the app's resource ids against the applied skin. A skin resource is found by the entry
 * name and type of the app's resource (or the name its loader maps it to); when no skin is applied,
 * or the skin lacks the name, the app's own resource is returned. Assets are read from the skin
 * only: with the default skin they are absent.
 */
public class SkinCompatResources {
    private static volatile SkinCompatResources sInstance;

    private Resources mResources;
    private String mSkinPkgName = "";
    private String mSkinName = "";
    private SkinCompatManager.SkinLoaderStrategy mStrategy;
    private boolean isDefaultSkin = true;

    private SkinCompatResources() {
    }

    public static SkinCompatResources getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatResources.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatResources();
                }
            }
        }
        return sInstance;
    }

    /**
     * Back to the app's own resources.
     */
    public synchronized void reset() {
        mResources = null;
        mSkinPkgName = "";
        mSkinName = "";
        mStrategy = null;
        isDefaultSkin = true;
    }

    public synchronized void setupSkin(Resources resources, String pkgName, String skinName,
                                       SkinCompatManager.SkinLoaderStrategy strategy) {
        if (resources == null || TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(skinName)) {
            reset();
            return;
        }
        mResources = resources;
        mSkinPkgName = pkgName;
        mSkinName = skinName;
        mStrategy = strategy;
        isDefaultSkin = false;
    }

    /**
     * The applied skin's resources, or null with the default skin.
     */
    public Resources getSkinResources() {
        return mResources;
    }

    public boolean isDefaultSkin() {
        return isDefaultSkin;
    }

    /**
     * The id of the same-named resource in the skin, or 0 when there is none.
     */
    private synchronized int getTargetResId(Context context, int resId) {
        if (isDefaultSkin || mResources == null) {
            return 0;
        }
        try {
            Resources appResources = context.getResources();
            String entryName = null;
            if (mStrategy != null) {
                entryName = mStrategy.getTargetResourceEntryName(context, mSkinName, resId);
            }
            if (TextUtils.isEmpty(entryName)) {
                entryName = appResources.getResourceEntryName(resId);
            }
            String type = appResources.getResourceTypeName(resId);
            return mResources.getIdentifier(entryName, type, mSkinPkgName);
        } catch (Exception e) {
            return 0;
        }
    }

    private int getSkinColor(Context context, int resId) {
        int targetResId = getTargetResId(context, resId);
        if (targetResId != 0) {
            try {
                return ResourcesCompat.getColor(mResources, targetResId, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return ContextCompat.getColor(context, resId);
    }

    private ColorStateList getSkinColorStateList(Context context, int resId) {
        int targetResId = getTargetResId(context, resId);
        if (targetResId != 0) {
            try {
                return ResourcesCompat.getColorStateList(mResources, targetResId, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return ContextCompat.getColorStateList(context, resId);
    }

    private Drawable getSkinDrawable(Context context, int resId, boolean compat) {
        int targetResId = getTargetResId(context, resId);
        if (targetResId != 0) {
            try {
                return ResourcesCompat.getDrawable(mResources, targetResId, null);
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return compat ? AppCompatResources.getDrawable(context, resId) : ContextCompat.getDrawable(context, resId);
    }

    private synchronized Resources getSkinAssetsResources() {
        return isDefaultSkin ? null : mResources;
    }

    public static int getColor(Context context, int resId) {
        return getInstance().getSkinColor(context, resId);
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return getInstance().getSkinColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return getInstance().getSkinDrawable(context, resId, false);
    }

    /**
     * As getDrawable, with the app's vector drawables also on older platforms.
     */
    public static Drawable getDrawableCompat(Context context, int resId) {
        return getInstance().getSkinDrawable(context, resId, true);
    }

    /**
     * The app's own drawable, whatever skin is applied.
     */
    public static Drawable getLocalDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Whether the applied skin holds its own version of the drawable.
     */
    public static boolean isDrawableExit(Context context, int resId) {
        return getInstance().getTargetResId(context, resId) != 0;
    }

    /**
     * Whether the skin's assets hold fileName in folder dir.
     */
    public static boolean isAssetFileExit(Context context, String dir, String fileName) {
        Resources resources = getInstance().getSkinAssetsResources();
        if (resources == null) {
            return false;
        }
        try {
            String[] names = resources.getAssets().list(dir);
            if (names != null) {
                for (String name : names) {
                    if (name.equals(fileName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * The skin asset at path, or null.
     */
    public static InputStream getAssetInputStream(Context context, String path) {
        Resources resources = getInstance().getSkinAssetsResources();
        if (resources == null) {
            return null;
        }
        try {
            return resources.getAssets().open(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The skin asset (a sound or a video), or null when the skin has none. The asset must be
     * stored uncompressed in the skin package to be opened this way.
     */
    public static AssetFileDescriptor getAssetFileDescriptorCompat(Context context, String name) {
        Resources resources = getInstance().getSkinAssetsResources();
        if (resources == null) {
            return null;
        }
        try {
            return resources.getAssets().openFd(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A font from the skin's assets, or null.
     */
    public static Typeface getTypeface(Context context, String name) {
        Resources resources = getInstance().getSkinAssetsResources();
        if (resources == null) {
            return null;
        }
        try {
            return Typeface.createFromAsset(resources.getAssets(), name);
        } catch (Exception e) {
            return null;
        }
    }
}
