/*
 * Offers speech recognition through the ISpeechAsr interface as a process-wide singleton that owns
 * one AliSpeech, a dedicated audio HandlerThread and a cached access token persisted with SPUtils.
 * startSpeechRecognizer reuses the cached token while it is within both its server expiry and a
 * local 11-hour age limit. Otherwise it fetches a new token through CQRequestTool and starts once
 * the request returns. The flags inTokenQuery, startSpeechAfterToken and speechStopped coordinate
 * that asynchronous fetch with later stop and release calls, so a response arriving after a stop
 * does not start a dialog.
 */
package com.ali.speech;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.idst.nui.CommonUtils;
import com.lzy.okgo.model.HttpParams;
import com.lansalix.helper.ISpeechAsr;
import com.lansalix.helper.SpeechListener;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;

import java.io.File;

public class AliSpeechHelper implements ISpeechAsr {
    public static final String accountID = "YOUR_ACCOUNT_ID";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AliSpeechHelper aliSpeechHelper;
    public static final String ALI_SPEECH_URL = "nls-gateway.cn-shanghai.aliyuncs.com";
    private AliSpeech aliSpeech;
    private String assetPath, debugPath;
    private static final String KEY_ALI_TOKEN = "key_ali_token";
    private static final String KEY_ALI_TOKEN_TIME = "key_ali_token_time";
    private static final String KEY_ALI_TOKEN_EXPIRE_TIME = "key_ali_token_expire_time";
    private static final String TAG = "AliSpeechHelper";
    private String aliToken;
    private long aliTokenTime, aliTokenExpireTime;
    /**
     * 660 minutes = 39,600,000 ms, an 11-hour cap on token age measured from when the fetch was
     * issued.
     */
    private static final long TOKEN_EXPIRE_TIME = 660 * 60 * 1000L;
    /**
     * inTokenQuery blocks a second concurrent fetch; startSpeechAfterToken says whether a fetch
     * result should still start a dialog.
     */
    private boolean inTokenQuery, startSpeechAfterToken;
    /**
     * Set by speechStop and speechRelease, cleared by startSpeechRecognizer; while set,
     * startDialog does nothing.
     */
    private volatile boolean speechStopped;
    private Handler audioHandler;
    private HandlerThread audioHandlerThread;


    /**
     * Only the context from the first call is used to build the instance.
     */
    public static AliSpeechHelper getInstance(Context context){
        if(aliSpeechHelper == null){
            synchronized (AliSpeechHelper.class){
                if(aliSpeechHelper == null){
                    aliSpeechHelper = new AliSpeechHelper(context);
                }
            }
        }

        return aliSpeechHelper;
    }

    private AliSpeechHelper(Context context){
        // The server expiry is later multiplied by 1000 before comparing with milliseconds, so it
        // is stored in seconds.
        aliToken = SPUtils.getString(context, KEY_ALI_TOKEN, "");
        aliTokenTime = SPUtils.getLong(context, KEY_ALI_TOKEN_TIME,0);
        aliTokenExpireTime = SPUtils.getLong(context, KEY_ALI_TOKEN_EXPIRE_TIME,0);
        // All native start and stop calls from AliSpeech run on this thread's looper.
        audioHandlerThread = new HandlerThread("ali_speech_thread");
        audioHandlerThread.start();
        audioHandler = new Handler(audioHandlerThread.getLooper());
        initSpeech(context);
    }

    private void initSpeech(Context context){
        assetPath = CommonUtils.getModelPath(context);

        // Falls back to internal cache when external storage is unavailable.
        File cache = context.getExternalCacheDir();
        if(cache == null){
            cache = context.getCacheDir();
        }

        debugPath = cache.getAbsolutePath() + "/ali_speech_debug";
        File file = new File(debugPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        if(!CommonUtils.copyAssetsData(context)){
        }
    }

    /**
     * Reuses the existing AliSpeech while it is still initialized and only swaps in the token;
     * otherwise it releases it and builds a new one.
     */
    private void startDialog(Context context, String aliToken, boolean newInstance){
        if(!speechStopped) {
            if (aliSpeech == null) {
                aliSpeech = new AliSpeech(assetPath, debugPath, aliToken, null, audioHandler);
            } else {
                if (newInstance || !aliSpeech.isInited()) {
                    aliSpeech.release();
                    aliSpeech = new AliSpeech(assetPath, debugPath, aliToken, null, audioHandler);
                } else {
                    aliSpeech.setDirectIp(null);
                    aliSpeech.setToken(aliToken);
                }
            }

            aliSpeech.startDialog();
        }
    }
    private void stopDialog(){
        if(aliSpeech != null){
            aliSpeech.stopDialog();
        }
        startSpeechAfterToken = false;
    }

    private void doStartSpeechRecognizer(Context context, String aliToken, SpeechListener speechListener, boolean newInstance){
        startDialog(context, aliToken, newInstance);
        aliSpeech.setSpeechListener(speechListener);
    }

    @Override
    public void setSpeechAccent(String accent){

    }
    @Override
    public void startSpeechRecognizer(final Context context, SpeechListener speechListener){
        speechStopped = false;
        final long currentTime = System.currentTimeMillis();
        // Example: a token fetched at time T with expiry E seconds is reused while T ≤ now, now <
        // E×1000 and now − T ≤ 39,600,000 ms, whichever limit comes first.
        if(!TextUtils.isEmpty(aliToken) && currentTime - aliTokenTime >= 0 && currentTime < aliTokenExpireTime * 1000 && currentTime - aliTokenTime <= TOKEN_EXPIRE_TIME) {
            doStartSpeechRecognizer(context, aliToken, speechListener, false);
            return;
        }

        // A fetch is already running; this call's listener is not kept, and the pending fetch
        // starts with the listener of the call that began it.
        if(inTokenQuery){
            return;
        }

        inTokenQuery = true;
        // Cleared by stopDialog and speechRelease so a late response only stores the token.
        startSpeechAfterToken = true;
        NetUtils.OnGetNetDataListener listener = new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object body) {
                inTokenQuery = false;
                if(body != null) {
                    AliTokenResponse resp = (AliTokenResponse) body;
                    if(resp.data != null && !TextUtils.isEmpty(resp.data.token)) {
                        aliToken = resp.data.token;
                        // The token time is when the request was issued, not when it returned.
                        aliTokenTime = currentTime;
                        aliTokenExpireTime = resp.data.expireTime;
                        SPUtils.putString(context, KEY_ALI_TOKEN, aliToken);
                        SPUtils.putLong(context, KEY_ALI_TOKEN_TIME, aliTokenTime);
                        SPUtils.putLong(context, KEY_ALI_TOKEN_EXPIRE_TIME, aliTokenExpireTime);
                        if(startSpeechAfterToken) {
                            doStartSpeechRecognizer(context, aliToken, speechListener, false);
                        }
                    }
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return null;
            }

            @Override
            public void onFail(final int code, final String error, Object body) {
                inTokenQuery = false;
                // fall back to the cached token while it has not expired yet
                if(startSpeechAfterToken && currentTime < aliTokenExpireTime * 1000) {
                    doStartSpeechRecognizer(context, aliToken, speechListener, false);
                }
            }
        };
        CQRequestTool.getAliToken(context, AliTokenResponse.class, listener);


    }
    @Override
    public void speechStop(){
        speechStopped = true;
        // stopDialog also clears startSpeechAfterToken, cancelling any start pending on a token
        // fetch.
        stopDialog();

    }
    @Override
    public void speechCancel(){
        // Only suppresses delivered text; the native dialog keeps running.
        if(aliSpeech != null) {
            aliSpeech.cancel();
        }
    }
    @Override
    public void speechRelease(){
        if(aliSpeech != null){
            aliSpeech.release();
            aliSpeech = null;
        }
        startSpeechAfterToken = false;
        speechStopped = true;
    }
}
