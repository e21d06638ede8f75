/*
 * Keeps a list of IDolConfig entries in a static cache backed by a JSON string in shared
 * preferences, and separately downloads an animation archive into the app's animation directory.
 * saveConfig sets the cache at once and persists it on a pool thread; the two getConfig variants
 * read it back, one asynchronously and one on the calling thread.
 */
package com.qualavel.client.pinyin.fun;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualavel.client.pinyin.fun.mode.IDolConfig;

import common.support.base.BaseApp;
import common.support.utils.AppModule;
import common.support.utils.DownLoadUtils;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.List;

public class SkinPhraseConfigUtils {
    final static String TAG = "SkinPhraseConfigUtils";

    private static String CONFIG_KEY = "skin_config_key";

    private static final String FETCH_SKIN_ANIMATE_IMG_TIME = "fetch_skin_animate_img_time";

    /**
     * Shared by saveConfig, loadConfigFromSP and both getConfig overloads; null until saved or
     * loaded.
     */
    private static List<IDolConfig> mIdolModeConfig;


    /**
     * Acts only when the stored time is over 21,600,000 ms (6 h) old or in the future; with the
     * last fetch at 10:00 and now 15:00, 5 h have passed and nothing happens. The time is stored
     * only when a download starts, so a full directory leaves it unchanged and the checks run
     * again on the next call.
     */
    public static void fetchAnimateImg ()
    {
        long lastFetchImgTime = SPUtils.getLong(BaseApp.getContext(), FETCH_SKIN_ANIMATE_IMG_TIME, 0L);

        long currentTime = System.currentTimeMillis ();

        // refetch at most every six hours, or when the clock went backwards
        if (currentTime < lastFetchImgTime || currentTime - lastFetchImgTime > 1000 * 60 * 60 * 6)
        {
            String animationDirectory = AppModule.getAnimationDirectory(BaseApp.getContext());
            if (!TextUtils.isEmpty(animationDirectory))
            {
                File animateDir = new File(animationDirectory);
                if (!animateDir.exists())
                {
                    animateDir.mkdirs();
                }

                if (animateDir.isDirectory())
                {
                    File[] files = animateDir.listFiles();

                    // listFiles gives null on an I/O error; with null or at most two entries the
                    // archive is fetched again.
                    if (files == null || files.length <= 2)
                    {

                        DownLoadUtils.downloadFile(BaseApp.getContext(),
                                "https://images.example/assets/skin_phrase_activity_anim_bg.zip",  animationDirectory, true, null);

                        SPUtils.putLong(BaseApp.getContext(), FETCH_SKIN_ANIMATE_IMG_TIME, System.currentTimeMillis ());
                    }

                }

            }
        }
    }

    /**
     * The cache is replaced on the caller's thread, so getConfig sees the new list at once; the
     * preference write, a remove and then a put, runs later on a pool thread.
     */
    public static void saveConfig(final List<IDolConfig> configs) {
        SkinPhraseConfigUtils.mIdolModeConfig = configs;
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SPUtils.remove(BaseApp.getContext(), CONFIG_KEY);

                Gson gson = new Gson();

                String json = gson.toJson(configs);

                SPUtils.put(BaseApp.getContext(), CONFIG_KEY, json);
            }
        });
    }


    /**
     * Reads the raw string on the caller's thread but parses it on a new thread, setting the cache
     * only in onDone.
     */
    private static void loadConfigFromSP() {
        String json = (String) SPUtils.get(BaseApp.getContext(), CONFIG_KEY, "");
        RxTools.newThread(new RxTools.IRxNewThread<List<IDolConfig>>() {
            @Override
            public List<IDolConfig> onExecute(Object data) {
                Gson gson = new Gson();

                return gson.fromJson(json, new TypeToken<List<IDolConfig>>(){}.getType());
            }

            @Override
            public void onDone(List<IDolConfig> data) {
                mIdolModeConfig = data;
            }
        });
    }

    /**
     * Returns the cache as it is now; when it is null this starts the async load and still returns
     * null, so the data shows up only on a later call.
     */
    public static List<IDolConfig> getConfig() {
        if (mIdolModeConfig == null) {

            loadConfigFromSP();
        }

        return mIdolModeConfig;
    }

    /**
     * Parses the stored JSON on the calling thread when fetchFromNet is true or the cache is null
     * or empty, replacing the cache.
     */
    public static List<IDolConfig> getConfig(boolean fetchFromNet) {

        if (fetchFromNet || (mIdolModeConfig == null || mIdolModeConfig.size() <= 0)) {

            String json = (String) SPUtils.get(BaseApp.getContext(), CONFIG_KEY, "");
            Gson gson = new Gson();

            List<IDolConfig> modeList = gson.fromJson(json, new TypeToken<List<IDolConfig>>(){}.getType());
            mIdolModeConfig = modeList;
        }

        return mIdolModeConfig;
    }

    public static void fetchConfig(final Context context)
    {
    }

}
