/*
 * Holds the app's current watermark, a text plus a JSON style string. It fetches the watermark
 * from the server, keeps it in memory and in shared preferences under "watermark", and falls back
 * to a built-in default. updateCurrentWatermark requests the server copy and passes a new value to
 * saveData. getCurrentWatermark reads memory, then preferences, then the default, and getStyle
 * parses the style JSON into a caller-given class. A boolean preference flag records that the
 * watermark changed, so keyboard callers refetch only when needed.
 */
package com.fennetec.utily;

import android.content.Context;

import com.fennetec.modle.response.WatermarkData;
import com.fennetec.modle.response.WatermarkResponse;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

public class WatermarkManager {
    /**
     * Preference key of the changed flag, which updateWatermarkStatus writes and
     * hasWatermarkChanged reads.
     */
    public static String KEY_WATER_MARK_CHANGE_KEYBOARD = "water_mark_change_keyboard";
    private static volatile WatermarkManager instance;

    /**
     * In-memory copy of the current watermark; null means not loaded yet, and getCurrentWatermark
     * may point it at DEFAULT.
     */
    private WatermarkData data;
    /**
     * Fallback used when no complete watermark is available; getCurrentWatermark returns this same
     * shared object and marks it with setDefaultState(1).
     */
    private WatermarkData DEFAULT = new WatermarkData();
    private Gson gson;

    private WatermarkManager() {
        gson = new Gson();
        // Fixed default style JSON whose fields getStyle maps onto the caller's class by name.
        DEFAULT.setWatermarkStyle("{\n" +
                "\t\"fontAlpha\": 204,\n" +
                "\t\"fontColor\": -1,\n" +
                "\t\"fontSize\": 33.0,\n" +
                "\t\"fontTypeface\": 0,\n" +
                "\t\"gravity\": 8388693,\n" +
                "\t\"height\": 624,\n" +
                "\t\"marginBottom\": 24,\n" +
                "\t\"marginLeft\": 24,\n" +
                "\t\"marginRight\": 24,\n" +
                "\t\"marginTop\": 24,\n" +
                "\t\"paddingBottom\": 15,\n" +
                "\t\"paddingLeft\": 30,\n" +
                "\t\"paddingRight\": 30,\n" +
                "\t\"paddingTop\": 15,\n" +
                "\t\"width\": 624\n" +
                "}");
        DEFAULT.setWatermarkText("见萌");
    }

    public static synchronized WatermarkManager getInstance() {
        if (WatermarkManager.instance == null) {
            WatermarkManager.instance = new WatermarkManager();
        }
        return WatermarkManager.instance;
    }

    /**
     * 更新当前水印
     */
    public void updateCurrentWatermark(Context context) {
        updateCurrentWatermark(context, false);
    }

    /**
     * 更新当前水印
     *
     * @param keyboard 是否键盘逻辑
     */
    public void updateCurrentWatermark(final Context context, final boolean keyboard) {
        // With keyboard true the request is skipped unless the changed flag is set; the flag
        // defaults to true, so the first keyboard call always fetches.
        if (!hasWatermarkChanged() && keyboard) {
            return;
        }
        CQRequestTool.getCurrentWatermark(context, WatermarkResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object m) {
                if (m instanceof WatermarkResponse) {
                    WatermarkData data = ((WatermarkResponse) m).getData();
                    if (data != null) {
                        // Compares against the in-memory copy with WatermarkData.equals and saves
                        // only a different value. A non-keyboard caller then raises the changed
                        // flag so the keyboard side refetches. A keyboard caller clears the flag
                        // whether or not the data changed.
                        if (!data.equals(WatermarkManager.this.data)) {
                            saveData(context, data);
                            if (!keyboard) {
                                updateWatermarkStatus(true);
                            }
                        }
                        if (keyboard) {
                            updateWatermarkStatus(false);
                        }
                    } else {
                        // A response without data clears both the memory copy and the stored JSON,
                        // so later reads fall back to DEFAULT; only keyboard callers clear the
                        // flag here.
                        saveData(context, null);
                        if (keyboard) {
                            updateWatermarkStatus(false);
                        }
                    }
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * 保存本地
     */
    private void saveData(final Context context, final WatermarkData data) {
        // Non-null data replaces the memory copy at once but is written to preferences on a pool
        // thread, so the preference can briefly still hold the old JSON; null is cleared on the
        // calling thread.
        if (data != null) {
            this.data = data;
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    String json = gson.toJson(data, WatermarkData.class);
                    SPUtils.putString(context, "watermark", json);
                }
            });
        } else {
            this.data = null;
            SPUtils.putString(context, "watermark", "");
        }
    }


    /**
     * 获取图片样式
     */
    public <T> T getStyle(Context context, Class<T> tClass) {
        // The style is never null here, because getCurrentWatermark substitutes DEFAULT for a
        // watermark without one.
        String json = getCurrentWatermark(context).getWatermarkStyle();
        return gson.fromJson(json, tClass);
    }

    /**
     * 获取当前水印
     */
    public WatermarkData getCurrentWatermark(Context context) {
        try {
            // Preferences are read only when nothing is in memory; a parse exception is printed
            // and leaves data null, which the check below turns into DEFAULT.
            if (data == null) {
                String s = SPUtils.getString(context, "watermark", null);
                if (!StringUtils.isEmpty(s)) {
                    data = gson.fromJson(s, WatermarkData.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A watermark missing its text or style is replaced by DEFAULT, so callers never get null;
        // from then on the in-memory copy is that shared DEFAULT instance.
        if (data == null || data.getWatermarkText() == null || data.getWatermarkStyle() == null) {
            data = DEFAULT;
            data.setDefaultState(1);
        }
        return data;
    }

    /**
     * 更新预览数据
     */
    public void updateWatermarkData(Context context, WatermarkData watermarkData) {
        // A non-null argument replaces only the in-memory copy, for previewing, and is not saved.
        // With null the stored JSON is reloaded, and if none is stored the current memory value
        // stays.
        if (watermarkData != null) {
            data = watermarkData;
            return;
        }
        String json = SPUtils.getString(context, "watermark", null);
        if (!StringUtils.isEmpty(json)) {
            data = gson.fromJson(json, WatermarkData.class);
        }
    }

    /**
     * 更新水印状态
     */
    public void updateWatermarkStatus(boolean changed) {
        SPUtils.put(BaseApp.getContext(), KEY_WATER_MARK_CHANGE_KEYBOARD, changed);
    }

    /**
     * 判断水印是否更新，需要刷新
     */
    public boolean hasWatermarkChanged() {
        // Defaults to true, so with no flag stored the watermark counts as changed.
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_WATER_MARK_CHANGE_KEYBOARD, true);
    }
}
