/*
 * Stores and fetches quick-reply phrase groups. The user's most-used group and the recommended
 * groups are kept as Gson JSON in the default KVStorage, and the most-used group is seeded from a
 * bundled asset on first read. Hot phrases are served from storage while younger than one day;
 * otherwise they are fetched through CQRequestTool and cached with their fetch time. The network
 * paths reach callers only through CallBack.onDone, which receives null when a request fails.
 */
package com.norvotro;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norvotro.data.FastModule;
import com.norvotro.data.FastReplyPageData;
import com.norvotro.data.FastReplyResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.FileUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FastReplyHelper {

    /**
     * Cache lifetime for hot phrases in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static long UPDATE_INTERVAL = 24 * 60 * 60 * 1000; //1天

    /**
     * The first three keys hold JSON text and HOTPHRASE_UPDATE_TIME holds an elapsedRealtime
     * stamp; SELECT_TAB is not read in this class.
     */
    public static final String MOSTUSED_PHRASE = "MOSTUSED_PHRASE";
    public static final String REC_PHRASE = "REC_PHRASE";
    public static final String HOT_PHRASE = "HOT_PHRASE";
    public static final String HOTPHRASE_UPDATE_TIME = "HOTPHRASE_UPDATE_TIME";
    public static final String SELECT_TAB= "SELECT_TAB";

    /**
     * Overwrites the stored most-used group with its JSON form; a null argument leaves storage
     * unchanged.
     */
    public static void saveMostUsedPhrase(FastReplyPageData phrase) {
        if (phrase != null) {
            Gson gson = new Gson();
            String json = gson.toJson(phrase);
            KVStorage.getDefault().saveString(MOSTUSED_PHRASE, json);
        }
    }

    /**
     * Returns the stored group, or on first use copies the bundled mostused-phrase.json asset into
     * storage and parses it, so later calls read storage; returns null only when both are empty.
     * Each call parses a new object, so edits must be written back with saveMostUsedPhrase.
     */
    public static FastReplyPageData getMostUsedPhrase() {
        String dataStr = KVStorage.getDefault().getString(MOSTUSED_PHRASE, "");
        if (!TextUtils.isEmpty(dataStr)) {
            Gson gson = new Gson();
            return gson.fromJson(dataStr, FastReplyPageData.class);
        } else {
            String json = FileUtils.readAssets(BaseApp.getContext(), "mostused-phrase.json");
            if (!TextUtils.isEmpty(json)) {
                KVStorage.getDefault().saveString(MOSTUSED_PHRASE, json);
                Gson gson = new Gson();
                return gson.fromJson(json, FastReplyPageData.class);
            }
        }
        return null;
    }

    public static void putRecPhrase(List<FastReplyPageData> recs) {
        Gson gson = new Gson();
        String json = gson.toJson(recs);
        KVStorage.getDefault().saveString(REC_PHRASE, json);
    }

    /**
     * Reads back the list written by putRecPhrase, or returns null when nothing was stored.
     */
    public static List<FastReplyPageData> getRecPhrase() {
        Gson gson = new Gson();
        String dataStr = KVStorage.getDefault().getString(REC_PHRASE, "");
        if (!TextUtils.isEmpty(dataStr)) {
            // The TypeToken keeps the element type, which a plain List class would lose to
            // erasure.
            Type type = new TypeToken<ArrayList<FastReplyPageData>>(){}.getType();
            return gson.fromJson(dataStr, type);
        }
        return null;
    }

    /**
     * Serves the cached list when it is fresh and otherwise requests it; callBack may be null, in
     * which case the result is only cached.
     */
    public static void getHotPhrase(Context ctx, CallBack callBack) {
        Gson gson = new Gson();
        String dataStr = KVStorage.getDefault().getString(HOT_PHRASE, "");
        // With no stored stamp the default is the current time, so a stored list without a stamp
        // counts as fresh.
        long dataTime = KVStorage.getDefault().getLong(HOTPHRASE_UPDATE_TIME, SystemClock.elapsedRealtime());
        long currentTime = SystemClock.elapsedRealtime();
        // elapsedRealtime restarts at boot, so a stamp larger than now means a reboot and forces a
        // refetch. Example: stamp 1,000,000 and now 50,000,000 give an age of 49,000,000 ms, under
        // 86,400,000, so the cache is used.
        if (!TextUtils.isEmpty(dataStr) && currentTime >= dataTime && (currentTime - dataTime) < UPDATE_INTERVAL) {
            Type type = new TypeToken<ArrayList<FastReplyPageData>>(){}.getType();
            List<FastReplyPageData> lists = gson.fromJson(dataStr, type);
            if (callBack != null) {
                callBack.onDone(lists);
            }
        } else {
            CQRequestTool.getHotPhrases(ctx, FastReplyResponse.class, new NetUtils.OnGetNetDataListener<FastReplyResponse>() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    return params;
                }

                @Override
                public void onSuccess(FastReplyResponse fastReplyPageData) {
                    // Only a non-null list is cached and stamped; a null list reports null and
                    // leaves the old cache in place.
                    if (fastReplyPageData.data.hotPhrase != null) {
                        String json = gson.toJson(fastReplyPageData.data.hotPhrase);
                        KVStorage.getDefault().saveString(HOT_PHRASE, json);
                        // The stamp uses the same clock as the freshness check, so the two stay
                        // comparable.
                        KVStorage.getDefault().saveLong(HOTPHRASE_UPDATE_TIME, SystemClock.elapsedRealtime());
                        if (callBack != null) {
                            callBack.onDone(fastReplyPageData.data.hotPhrase);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onDone(null);
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg, FastReplyResponse fastReplyPageData) {
                    if (callBack != null) {
                        callBack.onDone(null);
                    }
                }
            });
        }
    }

    /**
     * Fetches phrase modules and turns each into one FastReplyPageData, without caching. tabNames
     * is read only for modules that have related tabs, and it filters out tabs whose titles are
     * already present.
     */
    public static void getRecPhrase(CallBack callBack, List<String> tabNames) {
        CQRequestTool.getPhrases(BaseApp.getContext(), FastModule.class, new NetUtils.OnGetNetDataListener<FastModule>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(FastModule fastModule) {
                //初始化moudle
                List<FastReplyPageData> moudleDatas = new ArrayList<>();
                for (FastModule.FastReply reply : fastModule.data) {
                    FastReplyPageData detailData = new FastReplyPageData(); //详情
                    detailData.setPhraseGroup(reply.title);
                    detailData.setPhraseContents(reply.texts);
                    // Modules with related tabs become non-normal, addable entries that carry the
                    // filtered tabs in recDatas; others keep the default flags and a null
                    // recDatas. The filtered list can end empty if every related title is already
                    // in tabNames.
                    if (reply.relationTabs != null && reply.relationTabs.size() > 0) {
                        List<FastReplyPageData> phraseRecDatas = new ArrayList<>();
                        for (FastModule.FastReply detail : reply.relationTabs) {
                            if (!tabNames.contains(detail.title)) {
                                FastReplyPageData pageData = new FastReplyPageData(); //moudel_detail
                                pageData.setPhraseGroup(detail.title);
                                pageData.setPhraseContents(detail.texts);
                                pageData.coverUrl = detail.coverUrl;
                                if (detail.texts != null && detail.texts.size() > 0) {
                                    try {
                                        // subTitle previews a tab by its first text.
                                        pageData.subTitle = detail.texts.get(0);
                                    } catch (Throwable t) {
                                    }
                                }
                                phraseRecDatas.add(pageData);
                            }
                        }
                        detailData.setNormal(false);
                        detailData.setCanAdd(true);
                        detailData.recDatas = phraseRecDatas;
                    }
                    moudleDatas.add(detailData); //add mouduel_detail
                }
                if (callBack != null) {
                    callBack.onDone(moudleDatas);
                }
            }

            @Override
            public void onFail(int code, String msg, FastModule fastModule) {
                if (callBack != null) {
                    callBack.onDone(null);
                }
            }
        });
    }

    /**
     * Receives the phrase list, or null when a request fails or returns no list.
     */
    public interface CallBack {
        void onDone(List<FastReplyPageData> datas);
    }
}
