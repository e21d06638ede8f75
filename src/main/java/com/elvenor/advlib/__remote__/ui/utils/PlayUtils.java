package com.elvenor.advlib.__remote__.ui.utils;

import android.os.Handler;
import android.os.Looper;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

/**
 * 试玩计时：开始后经过检查间隔即算试玩完成，通知回调；销毁后不再通知
 */
public class PlayUtils {
    private final AdsObject adsObject;
    private final int checkPlayTimeGap;
    private final OnPlayFinishCallback callback;
    private final boolean isLocalCheck;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            callback.onPlayFinish(isLocalCheck);
        }
    };

    public interface OnPlayFinishCallback {
        void onPlayFinish(boolean isLocalCheck);
    }

    public PlayUtils(AdsObject adsObject, int checkPlayTimeGap, OnPlayFinishCallback callback) {
        this(adsObject, checkPlayTimeGap, callback, true);
    }

    public PlayUtils(AdsObject adsObject, int checkPlayTimeGap, OnPlayFinishCallback callback, boolean isLocalCheck) {
        this.adsObject = adsObject;
        this.checkPlayTimeGap = checkPlayTimeGap;
        this.callback = callback;
        this.isLocalCheck = isLocalCheck;
    }

    public void startCountDown() {
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, checkPlayTimeGap);
    }

    public void destroyCountDown() {
        handler.removeCallbacks(finish);
    }
}
