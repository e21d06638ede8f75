/*
 * Pairs a presenter that loads album pages and casts or withdraws the album's vote with the view
 * it reports back to: page results, end of data, the empty state and the returned praise data.
 */
package com.qualavel.duoduo.square.zhuanji.presenter;

import com.fennetec.modle.response.UnionEmotionMoreResponse;
import com.qualavel.duoduo.square.topic.module.TopicPraiseResponse;

public interface ZhuanJiContract {
    interface Presenter {
        void onDestroy();

       void requestVoteUp(long albumId, boolean isLoveTask);

       void requestZhuanJi(long albumId, int pageNum);

    }

    interface View {

        void showZhuanJi(UnionEmotionMoreResponse.EmotionMore data);

        void noMoreData();

        void emptyZhuanJi();

        void refreshVoteUp(boolean isVote,TopicPraiseResponse.TopicPraise topicPraise);

    }
}
