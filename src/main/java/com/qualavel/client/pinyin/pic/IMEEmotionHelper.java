/*
 * Keeps process-wide state for the keyboard's emotion panel: an open flag, a click counter that
 * closes the panel automatically on the fifth counted click, a shared list of local emotion items,
 * and a persisted reload flag. Callers get the single instance through ins() and register a
 * listener to learn of the automatic close. They fill the list with setLocalEmotionData before
 * reading it. The network helpers send favor, block and send-image requests through listener
 * callbacks; a successful block sets the reload flag and asks InputFunManager for fresh
 * expressions.
 */
package com.qualavel.client.pinyin.pic;

import android.text.TextUtils;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.fun.InputFunManager;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IMEEmotionHelper {

    private static final String KEY_BLOCK_REFRESH_EMOTIONS = "key_block_refresh_emotions";

    /**
     * Created lazily by ins(); the null check outside the lock skips synchronization once the
     * instance exists.
     */
    private static IMEEmotionHelper mInstance;

    public interface OnAutoCloseEmotionListener {
        void onAutoCloseListener();
    }

    /**
     * Counts autoIncreasing calls since the last reset and stays between 0 and 4, because reaching
     * 5 resets it to 0.
     */
    private int mNormalEmotionCount = 0;
    /**
     * Starts true. It is cleared by the fifth counted click or by closeEmotion, and set again by
     * openEmotion or by isLocalOpen when the saved flag is on.
     */
    private boolean mIsEmotionOpen = true;
    /**
     * Never reassigned in this class: setLocalEmotionData refills it in place and
     * getLocalEmotionData hands out this same list, so clearing it is seen by every holder.
     */
    private List<IMEExpressionData> mDatas = new ArrayList<>();
    private OnAutoCloseEmotionListener mListener;

    private IMEEmotionHelper() {
    }

    public static IMEEmotionHelper ins() {
        if (mInstance == null) {
            synchronized (IMEEmotionHelper.class) {
                if (mInstance == null) {
                    mInstance = new IMEEmotionHelper();
                }
            }
        }
        return mInstance;
    }

    public void resetCount() {
        mNormalEmotionCount = 0;
    }

    // 记录普通表情的点击次数，用于按规则触发关闭引导表情面板
    public void autoIncreasing() {
        // Example: with the panel open, the fifth call resets the count to 0, closes the panel and
        // notifies the listener once; later calls do nothing until openEmotion reopens it.
        if (!mIsEmotionOpen) return;
        mNormalEmotionCount++;
        if (mNormalEmotionCount == 5) {
            mNormalEmotionCount = 0;
            mIsEmotionOpen = false;
            if (mListener != null) mListener.onAutoCloseListener();
        }
    }

    public boolean isLocalOpen() {
        // A true saved flag overrides the in-memory state and reopens the panel; otherwise the
        // in-memory flag is returned, so a false saved value never closes it.
        boolean isJustClose = SPUtils.getBoolean(BaseApp.getContext(), "local_emotion_just_saved");
        if (isJustClose) {
            mIsEmotionOpen = isJustClose;
            return isJustClose;
        } else {
            return mIsEmotionOpen;
        }
    }

    public static final int SIZE_SWITCH = 1;
    public static final int SIZE_MIN = 2;

    public void openEmotion() {
        this.mIsEmotionOpen = true;
        this.mNormalEmotionCount = 0;
        CountUtil.doClick(9,2797);
    }

    /**
     * @return 长按引导区间开始和结束索引
     */
    public int[] closeEmotion(List<IMEExpressionData> datas) {
        this.mNormalEmotionCount = 0;
        this.mIsEmotionOpen = false;
        List<Integer> sizeSwitch = new ArrayList<>();
        // Holds the first and last matching positions, so its length is SIZE_MIN (2).
        int[] index = new int[SIZE_MIN];
        for (int i = 0; i < datas.size(); i++) {
            // Matches item types 3, 4, 19 and 21; type 19 is also the type of the trailing entry
            // that setLocalEmotionData appends.
            if (datas.get(i).itemType == 3 || datas.get(i).itemType == 4
                    || datas.get(i).itemType == 19 || datas.get(i).itemType == 21) {
                sizeSwitch.add(i);
            }
        }
        // Requires at least one matching item, since get(0) on an empty match list throws.
        // Example: matches at positions 2, 5 and 9 return {2, 9}.
        index[0] = sizeSwitch.get(0);
        index[1] = sizeSwitch.get(sizeSwitch.size() - 1);
        CountUtil.doClick(9,2795);
        return index;
    }

    public void setLocalEmotionData(List<IMEExpressionData> datas, boolean isAddEnd) {
        if (this.mDatas != null && this.mDatas.size() > 0) {
            this.mDatas.clear();
        }
        this.mDatas.addAll(datas);
        // The appended entry has imgId "-1" and type 19 and is placed after all copied items.
        if (isAddEnd) {
            IMEExpressionData switchBean = new IMEExpressionData();
            switchBean.imgId = "-1";
            switchBean.itemType = 19;
            this.mDatas.add(switchBean);
        }
    }

    public List<IMEExpressionData> getLocalEmotionData() {
        return mDatas;
    }

    /**
     * Clears the shared list in place rather than replacing it, and swallows any failure.
     */
    public synchronized void cleanLocalEmotionData() {
        try {
            if (getLocalEmotionData() != null) {
                getLocalEmotionData().clear();
            }
        } catch (Throwable e) {

        }
    }

    public void setOnAutoCloseEmotionListener(OnAutoCloseEmotionListener listener) {
        mListener = listener;
    }

    public void favorSingleEmotion(List<IMEExpressionData> datas) {
        if (datas == null || datas.size() == 0) return;
        List<EmotionBean> emotionBeans = new ArrayList<>();
        for (IMEExpressionData data : datas) {
            EmotionBean emotionBean = new EmotionBean();
            // Uses imgInfoId when it is non-zero and falls back to imgId otherwise. Example:
            // imgInfoId 0 with imgId "57" gives "57", while imgInfoId 12 gives "12".
            emotionBean.setImgId(String.valueOf(data.imgInfoId == 0 ? data.imgId : String.valueOf(data.imgInfoId)));
            emotionBean.setImgType(data.imgType);
            emotionBeans.add(emotionBean);
        }
        // Both result callbacks are empty, so the outcome of the favor request is neither reported
        // nor retried.
        ExpressionMakeModelImpl model = new ExpressionMakeModelImpl();
        model.favor(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFail(int code, String msg, Object obj) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                List<EmotionBean> datas = emotionBeans;
                List<FavorBean> beans = new ArrayList<>();
                for (EmotionBean dataBean : datas) {
                    FavorBean bean = new FavorBean();
                    // The id string is parsed back to an int here, so an id that is not a decimal
                    // integer throws NumberFormatException while the parameters are built.
                    bean.imgId = Integer.parseInt(dataBean.getImgId());
                    bean.imgType = dataBean.getImgType();
                    beans.add(bean);
                }
                params.put("imgList", beans);
                return params;
            }
        });
    }

    public void predictBlock(PinyinIME pinyinIME, String keyword, String imgId) {
        CQRequestTool.predictBlock(pinyinIME, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("keyword", keyword);
                List imgIdList = new ArrayList();
                imgIdList.add(imgId);
                params.put("imgIdList", imgIdList);
                // type is 1 when keyword is null or empty and 0 otherwise; the single imgId is
                // sent as a one-element list.
                if (TextUtils.isEmpty(keyword)) {
                    params.put("type", 1);
                } else {
                    params.put("type", 0);
                }
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                // The reload flag is set and expressions are requested only if the keyboard view
                // is still shown when the reply arrives; otherwise a successful block changes
                // nothing here.
                if (pinyinIME != null && pinyinIME.isInputViewShown()) {
                    saveReload();
                    InputFunManager.ins().requestExpression();
                }
            }

            @Override
            public void onFail(int action, String desc, Object obj) {

            }
        });
    }

    public void reportSendImage(PinyinIME pinyinIME, int imgId) {
        CQRequestTool.sendImage(pinyinIME, BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("imgId", imgId);
                return params;
            }

            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFail(int action, String desc, Object obj) {

            }
        });
    }

    /**
     * clearReload, saveReload and needReload share one persisted boolean under
     * KEY_BLOCK_REFRESH_EMOTIONS; needReload reads false until saveReload has run.
     */
    public void clearReload() {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_BLOCK_REFRESH_EMOTIONS, false);
    }

    public void saveReload() {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_BLOCK_REFRESH_EMOTIONS, true);
    }

    public boolean needReload() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_BLOCK_REFRESH_EMOTIONS, false);
    }
}
