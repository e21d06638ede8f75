package skin.support;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.content.res.SkinCompatResources;
import skin.support.load.CustomSDCardLoader;
import skin.support.load.SkinBuildInLoader;
import skin.support.observe.SkinObservable;
import skin.support.observe.SkinObserveProp;
import skin.support.utils.SkinPreference;

/**
 * Applies skins. A skin is named by its name and the strategy (loader type) that finds it:
 * -1 the app's own resources, 1 the app's "name_skin" resources (night, game),
 * Integer.MAX_VALUE a skin package file in the skin dir. Loads run one after another off the main
 * thread; on success the skin is stored in SkinPreference and the observers get a
 * SkinObserveProp with the caller's scene.
 */
public class SkinCompatManager extends SkinObservable {
    public static final int SKIN_LOADER_STRATEGY_NONE = -1;
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;

    private static volatile SkinCompatManager sInstance;

    private final Context mAppContext;
    private final SparseArray<SkinLoaderStrategy> mStrategyMap = new SparseArray<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mIsInitFromApp;
    private volatile String mCurSkinName = "";
    private volatile int mCurSkinStrategy = SKIN_LOADER_STRATEGY_NONE;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        /**
         * 默认转给不带原因的 onFailed().
         */
        default void onFailed(String errMsg) {
            onFailed();
        }

        default void onFailed() {
        }

        default void onProgress(int percent) {
        }
    }

    public interface SkinLoaderStrategy {
        /**
         * Sets up SkinCompatResources for the skin; returns the skin name, or null on failure.
         */
        String loadSkinInBackground(Context context, String skinName);

        /**
         * The entry name to look up in the skin for the app's resId, or null for the same name.
         */
        String getTargetResourceEntryName(Context context, String skinName, int resId);

        int getType();
    }

    public static SkinCompatManager init(Context context) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(context);
                }
            }
        }
        SkinPreference.init(context);
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        return sInstance;
    }

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext();
        addStrategy(new SkinBuildInLoader());
        addStrategy(new CustomSDCardLoader());
    }

    private void addStrategy(SkinLoaderStrategy strategy) {
        mStrategyMap.put(strategy.getType(), strategy);
    }

    /**
     * Marks the start-up load from the application: the next loadSkin() runs on the calling thread,
     * so the keyboard is created with the stored skin already applied.
     */
    public void setIsInitFromApp() {
        mIsInitFromApp = true;
    }

    public String getCurSkinName() {
        return mCurSkinName;
    }

    public int getCurSkinStrategy() {
        return mCurSkinStrategy;
    }

    /**
     * Applies the skin stored in SkinPreference, if any.
     */
    public void loadSkin() {
        SkinPreference preference = SkinPreference.getInstance();
        String skinName = preference.getSkinName();
        int strategy = preference.getSkinStrategy();
        boolean sync = mIsInitFromApp;
        mIsInitFromApp = false;
        if (TextUtils.isEmpty(skinName) || strategy == SKIN_LOADER_STRATEGY_NONE) {
            return;
        }
        if (sync) {
            finish(load(skinName, strategy), skinName, strategy, 0, null);
        } else {
            loadSkin(skinName, null, strategy, 0);
        }
    }

    public void loadSkin(String skinName, int strategy, int scene) {
        loadSkin(skinName, null, strategy, scene);
    }

    public void loadSkin(final String skinName, final SkinLoaderListener listener, final int strategy, final int scene) {
        if (listener != null) {
            listener.onStart();
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String error = load(skinName, strategy);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(error, skinName, strategy, scene, listener);
                    }
                });
            }
        });
    }

    /**
     * Sets up the resources of the skin; returns null on success, else the reason.
     */
    private String load(String skinName, int strategy) {
        if (TextUtils.isEmpty(skinName) || strategy == SKIN_LOADER_STRATEGY_NONE) {
            SkinCompatResources.getInstance().reset();
            return null;
        }
        SkinLoaderStrategy loader = mStrategyMap.get(strategy);
        if (loader == null) {
            return "skin loader strategy not found: " + strategy;
        }
        try {
            if (loader.loadSkinInBackground(mAppContext, skinName) != null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SkinCompatResources.getInstance().reset();
        return "skin load failed: " + skinName;
    }

    private void finish(String error, String skinName, int strategy, int scene, SkinLoaderListener listener) {
        boolean isDefault = error != null || TextUtils.isEmpty(skinName) || strategy == SKIN_LOADER_STRATEGY_NONE;
        mCurSkinName = isDefault ? "" : skinName;
        mCurSkinStrategy = isDefault ? SKIN_LOADER_STRATEGY_NONE : strategy;
        SkinPreference.getInstance().setSkinName(mCurSkinName).setSkinStrategy(mCurSkinStrategy).commitEditor();
        notifyUpdateSkin(new SkinObserveProp(scene));
        if (listener != null) {
            if (error == null) {
                listener.onSuccess();
            } else {
                listener.onFailed(error);
            }
        }
    }
}
