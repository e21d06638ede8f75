package com.qualavel.duoduo.square.topic.presenter;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TopicDetailBean;

import java.util.List;

public interface SubjectContract {

    interface View {

        /**
         * bean is null only when the detail request failed.
         */
        void showTopicDetail(TopicDetailBean bean,boolean scan);

        /**
         * end is true on the last page, on empty data and on failure.
         */
        void showImages(List<EmotionBean> data,boolean end,int currentPage);

        void showTopicDetailError();

        void showImagesError();

        void showFavoriteResult(boolean favorite);

        void showLoading(boolean show);

    }

    interface Presenter {

        void loadTopicDetail(long id,boolean scan);

        void loadRecommend(long id,int page);

        void loadOriginal(long id,int page,int size);

        void setLoading(boolean b);

        void detach();

        /**
         * b true votes and false withdraws the vote.
         */
        void toggleVote(long id, boolean b);

        void favoriteAlbum(long id);
    }

}
