package com.fennetec.presenter.keyboard;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

public interface EmotionContract {

    /**
     * Loads recommended and keyword emotions page by page and reports clicks.
     */
    interface Presenter {
        void getEmotions(boolean isAll);

        void postEmotion(EmotionBean data, int ranking);

        void pullDownEmotions();

        void upDownEmotions();

        void getWordEmotions(String word, boolean isAll);

        void pullDownWordEmotion(String word);

        void upDownWordEmotion(String word);

        void expandEmotion();

        void recordUsedEmotion(String s, String s1);

        void cleanData();

        void handleBI(int eventCode, String... params);
    }

    interface View {
        void showEmotion(List<EmotionBean> data, boolean isAll, boolean isRefresh, boolean isFirst, int type);

        void showEmpty(boolean isAll, int code, boolean isRefresh, boolean isNoData);
    }
}
