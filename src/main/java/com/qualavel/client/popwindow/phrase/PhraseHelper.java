/*
 * Static helper for the input method's phrase feature. It loads phrase groups from a bundled asset
 * or a locally cached file, saves them back on a worker thread, and fetches or activates phrase
 * packages through network requests that end in listener callbacks. It commits a chosen phrase
 * into the current editor, and in some chat editors it also fires the send action. Guide decisions
 * combine stored preference flags with a keyword list that is loaded lazily from an asset into a
 * shared static cache. It also owns a SoundPool for a guide sound, which must be initialised
 * before playing and released afterwards, and it sends counting events.
 */
package com.qualavel.client.popwindow.phrase;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.popwindow.phrase.model.PhraseGuideData;
import com.qualavel.client.popwindow.phrase.uitls.InputUtil;
import com.qualavel.client.popwindow.phrase.uitls.OutputUtil;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.phrase.PhraseGroupData;
import common.support.model.phrase.PhraseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.tools.PullNewReport;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.SPUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class PhraseHelper {
    private static final int KB_USED_DEFAULT_DAY = 2;
    private static final int KB_SHOW_LIMIT_COUNT = 3;
    private static final String PHRASE_FILE_NAME = "phrase_kb.json";
    private static final String PHRASE_FIRST_OPEN_KEY = "phrase_first_open";

    /**
     * Cache of guide entries parsed from the asset; it stays null until loadLocalPhraseGuideData
     * succeeds, and getGuideData, isIncludeKeyWord and getPhraseId all read it.
     */
    static List<PhraseGuideData> localPhraseGuideData;
    /**
     * Guide popup currently on screen, or null; the dismiss listener in showPhraseGuide clears it.
     */
    public static PopupWindow phraseGuideWindow;

    /**
     * Joins the phrase storage directory from AppModule with PHRASE_FILE_NAME.
     */
    private static String getPhraseFilePath(Context context) {
        return AppModule.getStoragePhrase(context) + File.separator + PHRASE_FILE_NAME;
    }

    /**
     * Reads the cached list on a pool thread, so the callback also runs on that thread and not on
     * the caller's; the list it receives is whatever readObjectFromLocal returns.
     */
    public static void getLocalPhraseForThread(Context context, IPhraseLocalCallback
            phraseLocalCallback) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(() -> {
            List<PhraseGroupData> phraseDate = new InputUtil<ArrayList<PhraseGroupData>>().readObjectFromLocal(context, PHRASE_FILE_NAME);
            if (phraseLocalCallback != null) {
                phraseLocalCallback.onLocalData(phraseDate);
            }
        }).start();
    }

    /**
     * Parses the bundled default-phrase.json with Gson; the context argument is not used. Returns
     * null when the asset text is empty or when reading or parsing throws.
     */
    public static List<PhraseGroupData> getLocalPhraseFromFile(Context context) {
        try {
            String phraseStr = FileUtils.readAssets(BaseApp.getContext(), "default-phrase.json");
            if (!TextUtils.isEmpty(phraseStr)) {
                ArrayList<PhraseGroupData> phraseDateList = new Gson().fromJson(phraseStr, new TypeToken<ArrayList<PhraseGroupData>>() {
                }.getType());
                return phraseDateList;
            }
        } catch (Exception e) {

        }
        return null;
    }


    /**
     * Returns the cache if it is filled; otherwise it starts a load and returns null, so the first
     * call yields null and only later calls see the parsed list.
     */
    public static List<PhraseGuideData> getGuideData() {
        if (localPhraseGuideData != null) { //获取本地
            return localPhraseGuideData;
        }
        loadLocalPhraseGuideData();
        return null;
    }

    /**
     * Reads phrase_pop_in_case.json into the shared cache. An empty asset or a parse error leaves
     * the cache null, so the next getGuideData call tries again.
     */
    private static void loadLocalPhraseGuideData() {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(() -> {
            try {
                String default_phrase_pop_in_case = FileUtils.readAssets(BaseApp.getContext(), "phrase_pop_in_case.json");
                if (!TextUtils.isEmpty(default_phrase_pop_in_case)) {
                    localPhraseGuideData = new Gson().fromJson(default_phrase_pop_in_case, new TypeToken<ArrayList<PhraseGuideData>>() {
                    }.getType());
                }
            } catch (Exception e) {

            }
        }).run();
    }

    /**
     * Writes the list under the same file name that getLocalPhraseForThread reads, on a pool
     * thread, so a read started right after may still see the older content.
     */
    public static void updateLocalPhrase(Context context, List<PhraseGroupData> phraseGroupDataList) {

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(() -> {
            new OutputUtil<List<PhraseGroupData>>().writeObjectIntoLocal(
                    context, PHRASE_FILE_NAME, phraseGroupDataList);
        }).start();
    }

    /**
     * 下载yudan包联网请求方法
     *
     * @param reqType
     * @param phraseListener
     */
    public static void requestPhraseData(int reqType, RequestPhraseListener phraseListener) {

        // An empty or null data list in a successful response is turned into a failure with code
        // -10000, so listeners get onSuccess only with at least one group; the reqType argument is
        // not sent.
        CQRequestTool.getCustomPhrasePkg(BaseApp.getContext(), PhraseResponse.class, new NetUtils
                .OnGetNetDataListener<PhraseResponse>() {
            @Override
            public void onSuccess(PhraseResponse phraseResponse) {
                if (phraseResponse.data != null && phraseResponse.data.size() > 0) {
                    if (phraseListener != null) {
                        phraseListener.onSuccess(phraseResponse.data);
                    }
                } else {
                    if (phraseListener != null) {
                        phraseListener.onFail(-10000, "msg");
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, PhraseResponse phraseResponse) {
                if (phraseListener != null) {
                    phraseListener.onFail(code, msg);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });

    }


    /**
     * Posts the package id as the "id" parameter; the listener learns only whether the call
     * finished or failed, with no response data.
     */
    public static void downLoadPhraseData(int phraseId, DownLoadPhraseListener downLoadPhraseListener) {
        CQRequestTool.usePhrasePackage(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if (downLoadPhraseListener != null) {
                    downLoadPhraseListener.onFinish();
                }
            }

            @Override
            public void onFail(int code, String msg, BaseResponse baseResponse) {
                if (downLoadPhraseListener != null) {
                    downLoadPhraseListener.onError(code, msg);
                }
            }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("id", phraseId);
                return params;
            }
        });
    }

    /**
     * @param from     词条来源
     * @param content
     * @param id       yudanId
     * @param type     词条类型
     * @param applySid 应用Sid
     */
    public static void reportPhraseSend(int from, String content, int id, int type, int applySid) {
        // The yudanID field comes from the currently selected tab, while the id argument is sent
        // under "ID".
        String tabId = PhraseSendType.getSelectTabId();
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // The raw type is remapped by getType, for example 0 becomes 1 and 1 becomes 0, before it
        // is reported.
        params.put("type", String.valueOf(getType(type)));
        params.put("yudanID", tabId);
        params.put("ID", String.valueOf(id));
        params.put("app", String.valueOf(applySid));
        params.put("from", String.valueOf(from));
        CountUtil.doClick(77, 3158, params);
        PullNewReport.pushReport("SEND_YUDAN");
    }

    /**
     * Returns false without committing when the IME is null, its input view is hidden, or the text
     * is empty.
     */
    public static boolean sendPhrase(PinyinIME pinyinIME, String sendText) {
        if (pinyinIME != null && pinyinIME.isInputViewShown() && !TextUtils.isEmpty(sendText)) {
            InputServiceHelper.commitText(pinyinIME.getWrapperInputConnection(), sendText);
            boolean isNeedSendAction = false;
            EditorInfo editorInfo = pinyinIME.getCurrentInputEditorInfo();
            // Only the two chat editors recognised here get an automatic send after the commit;
            // all other editors just receive the text.
            if (InputServiceHelper.isInQQChat(editorInfo) || InputServiceHelper.isInWeiXinChat(editorInfo)) {
                isNeedSendAction = true;
            }
            if (isNeedSendAction) { //发送
                // The result then depends on whether the editor accepted the send action, not only
                // on the commit.
                return pinyinIME.getWrapperInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEND);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 引导框展示统计Count
     *
     * @param from
     */
    public static void reportShowPhraseWindow(int from, int appId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("app", String.valueOf(appId));
        CountUtil.doShow(77, 2705, params);
    }

    /**
     * phrase展示弹窗的统计
     **/
    public static void reportPhraseTabShow(String yudanContent, int yudanId, int appId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", yudanContent);//tab名称
        params.put("ID", String.valueOf(yudanId)); //tab ID
        // The app code here is the value getAppSource produces.
        params.put("app", String.valueOf(appId));//场景，0 抖音，1 快手，4陌陌 5soul 6 微博 7 QQ 8 微信 9 其他
        CountUtil.doShow(77, 2702, params);
    }

    /**
     * phrase里TAB单击的统计
     **/
    public static void reportPhraseTabClick(String yudanContent) {
        HashMap<String, String> params = new HashMap<>();
        params.put("content", yudanContent);//tab名称
        CountUtil.doClick(77, 1096, params);
    }

    /**
     * phrase的类型tab的单击
     **/
    public static void reportPhraseTypeClick(int phraseType) {
        HashMap<String, String> params = new HashMap<>();
        // Uses the same remapping as reportPhraseSend, so the two events report matching type
        // values.
        int type2 = getType(phraseType);
        params.put("type", String.valueOf(String.valueOf(type2)));
        CountUtil.doClick(77, 2844, params);
    }

    /**
     * phrase更多类型点击
     **/
    public static void reportPhraseMoreClick() {
        CountUtil.doClick(77, 2845);
    }

    /**
     * Guide type 3 is used both to build the popup and to mark it as seen when dismissed, which
     * can let later checks in PhraseGuidePopWindow skip showing it again.
     */
    public static void showPhraseGuide(Context context) {
        phraseGuideWindow = PhraseHelper.showPhraseInnerGuide(context, 3, new PopupWindow.
                OnDismissListener() {
            @Override
            public void onDismiss() {
                phraseGuideWindow = null;
                PhraseGuidePopWindow.setPhraseGuideKey(BaseApp.getContext(), 3, true);
            }
        });
    }

    private static PopupWindow showPhraseInnerGuide(Context context, int type,
                                                    PopupWindow.OnDismissListener dismissListener) {
        return PhraseGuidePopWindow.showPhraseGuide(context, type, dismissListener);
    }

    /**
     * Defaults to true until setOpenPhraseWindowStatus stores a value under the same key.
     */
    public static boolean isFirstOpenPhraseWindow() {
        return SPUtils.getBoolean(BaseApp.getContext(), PHRASE_FIRST_OPEN_KEY, true);
    }

    public static void setOpenPhraseWindowStatus(boolean status) {
        SPUtils.putBoolean(BaseApp.getContext(), PHRASE_FIRST_OPEN_KEY, status);
    }

    /**
     * Null before initSendPhraseMis and after release; playSendGuideMic checks it first.
     */
    private static SoundPool soundPool;
    /**
     * Maps SEND_MIC_1 to the sample id that SoundPool.load returned.
     */
    static HashMap sampleIdMap = new HashMap();
    public static final int SEND_MIC_1 = 1;

    /**
     * Builds a pool of up to five streams on the music stream type and queues the send guide sound
     * from assets. If the asset cannot be opened, the pool exists but no sample id is stored.
     */
    public static void initSendPhraseMis(Context context) {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(5); // 传入音频数量

        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
        try {
            AssetFileDescriptor descriptor = context.getAssets().openFd("phrase/kb_send_guide_voic.mp3");
            int id = soundPool.load(descriptor, 1);
            sampleIdMap.put(SEND_MIC_1, id);
            // The listener is attached after load was called, so a load that finishes very quickly
            // could complete before it is set; the listener does nothing either way.
            soundPool.setOnLoadCompleteListener((pool, sampleId, status) -> {
                // 加载结果仅用于调试
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the stored sample once at full volume on both channels, with no loop and at normal
     * rate; it does nothing until initSendPhraseMis has run.
     */
    private static void playSendGuideMic() {
        if (soundPool == null) return;
        soundPool.play((Integer) sampleIdMap.get(SEND_MIC_1), 1, 1, 0, 0, 1);
    }

    /**
     * Clears the sample map and drops the pool, so play becomes a no-op until initSendPhraseMis is
     * called again.
     */
    public static void release() {
        sampleIdMap.clear();
        if (soundPool != null)
            soundPool.release();
        soundPool = null;
    }

    /**
     * Querying also writes state: when either older marker is found it stores new_strong_guide_key
     * as true, which makes later calls return false even without those markers. In the game
     * keyboard it returns false and writes nothing.
     */
    public static boolean isShowStrongGuide() {
        if (GameKeyboardUtil.isInGameKeyboard()) {
            return false;
        }
        Boolean allSendShowGuide = (Boolean) SPUtils.get(BaseApp.getContext(),
                "all_send_show_guide", false);
        if (allSendShowGuide) {
            SPUtils.put(BaseApp.getContext(), "new_strong_guide_key", true);
            return false;
        }
        if (!TextUtils.isEmpty((String) SPUtils.get(BaseApp.getContext(),
                "strong_guide_key", ""))) {
            SPUtils.put(BaseApp.getContext(), "new_strong_guide_key", true);
            return false;
        }
        // With neither older marker set, the strong guide is shown until something stores
        // new_strong_guide_key as true.
        return !SPUtils.getBoolean(BaseApp.getContext(), "new_strong_guide_key");
    }

    /**
     * Compares calendar year and day of year in the device's default time zone; two times one
     * minute apart across midnight count as different days.
     */
    private static boolean isSameDay(long timeMillis1, long timeMillis2) {
        boolean result = false;
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(timeMillis1);
        calendar2.setTimeInMillis(timeMillis2);
        boolean sameDay = calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
        boolean sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
        if (sameDay && sameYear) {
            result = true;
        }
        return result;
    }

    /**
     * Checks run in order and the first match wins, so an editor matching several checks gets the
     * earlier code; anything unmatched gets 9.
     */
    public static int getAppSource(PinyinIME pinyinIME) {
        EditorInfo editorInfo = pinyinIME.getCurrentInputEditorInfo();
        if (InputServiceHelper.isInWeiXinApp(editorInfo)) {
            return 8;
        } else if (InputServiceHelper.isInQQApp(editorInfo)) {
            return 7;
        } else if (InputServiceHelper.isInWeiBoWithoutSendMode(editorInfo)) {
            return 6;
        } else if (InputServiceHelper.isInMomoWithOutInputMode(editorInfo)) {
            return 4;
        } else if (InputServiceHelper.isInSoul(editorInfo)) {
            return 5;
        } else if (InputServiceHelper.isInDouYin(editorInfo)) {
            return 0;
        } else if (InputServiceHelper.isInKuaiShou(editorInfo)) {
            return 1;
        }
        return 9;
    }

    /**
     * Returns a guide background resource id, or 0 when the package has none. Seven packages are
     * mapped here, two more than isInScenesSpecialApp accepts.
     */
    public static int getPhraseScenesGuideBg(String packageName) {
        if ("com.ss.android.ugc.aweme".equals(packageName)) {
            return R.mipmap.phrase_douyin_guide;
        } else if ("com.smile.gifmaker".equals(packageName)) {
            return R.mipmap.phrase_kuaishou_guide;
        } else if ("com.tencent.tmgp.sgame".equals(packageName)) {
            return R.mipmap.phrase_wangze_guide;
        } else if ("com.tencent.tmgp.pubgmhd".equals(packageName)) {
            return R.mipmap.phrase_hpjy_guide;
        } else if ("com.immomo.momo".equals(packageName)) {
            return R.mipmap.phrase_momo_guide;
        } else if ("cn.soulapp.android".equals(packageName)) {
            return R.mipmap.phrase_soul_guide;
        } else if ("com.sina.weibo".equals(packageName)) {
            return R.mipmap.phrase_weibo_guide;
        }
        return 0;
    }

    public static boolean isInScenesSpecialApp(String packageName) {
        return "com.ss.android.ugc.aweme".equals(packageName)
                || "com.smile.gifmaker".equals(packageName)
                || "com.immomo.momo".equals(packageName)
                || "cn.soulapp.android".equals(packageName)
                || "com.sina.weibo".equals(packageName);
    }

    /**
     * Returns false while the guide cache is still loading. Otherwise, for entries of this
     * package, any keyword found anywhere inside serverData counts as a match.
     */
    public static boolean isIncludeKeyWord(String serverData, String packageName) {
        List<PhraseGuideData> guideData = getGuideData();
        if (guideData == null) {
            return false;
        }
        for (PhraseGuideData phraseGuideData : guideData) {
            if (phraseGuideData.packageName.equals(packageName)) {
                List<String> words = phraseGuideData.words;
                for (String w : words) {
                    if (serverData.contains(w) || serverData.equals(w)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Gives the id of the first guide entry for the package, or -1 when there is none or the cache
     * is not loaded yet.
     */
    public static int getPhraseId(String packageName){
        List<PhraseGuideData> guideData = getGuideData();
        if (guideData == null) {
            return -1;
        }
        for (PhraseGuideData phraseGuideData : guideData) {
            if (phraseGuideData.packageName.equals(packageName)) {
                return phraseGuideData.id;
            }
        }
        return -1;
    }

    /**
     * All three conditions must hold: a supported package, a keyword hit, and a per-package flag
     * that defaults to true.
     */
    public static boolean isShowPhraseSceneGuide(String packageName, String serverData) {
        if (!isInScenesSpecialApp(packageName)) {
            return false;
        }
        if (!isIncludeKeyWord(serverData, packageName)) {
            return false;
        }
        // The preference key is the package name itself, which is the same key
        // savePhraseSceneGuide sets to false after the guide is shown.
        return SPUtils.getBoolean(BaseApp.getContext(), packageName, true);
    }

    public static void savePhraseSceneGuide(String packageName) {
        SPUtils.putBoolean(BaseApp.getContext(), packageName, false);
    }

    /**
     * Returns a random permutation of 0 to num minus 1 by a partial Fisher-Yates shuffle. For num
     * 3 with picks 1, 0, 0, no goes [0,1,2] then [0,2,2] then [2,2,2], and the result is [1,0,2].
     * num 0 gives an empty array, and a negative num throws inside the try and returns null.
     */
    public static int[] getNumber(int num) {
        try {
            int[] no = new int[num];
            int[] no_return = new int[num];
            for (int i = 0; i < no.length; i++) {
                no[i] = i;
            }
            // length marks the end of the shrinking pool of unpicked values; each picked slot is
            // overwritten by the pool's last value, so no value is returned twice.
            for (int i = 0, length = no.length - 1; i < no_return.length; i++, --length) {
                int index = new Random().nextInt(length + 1);
                no_return[i] = no[index];
                no[index] = no[length];
            }
            return no_return;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps 0 to 1, 2 to 2 and 3 to 3; every other value, including 1, becomes 0.
     */
    private static int getType(int originType) {
        int type = 0;
        switch (originType) {
            case 0:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
        }
        return type;
    }
}
