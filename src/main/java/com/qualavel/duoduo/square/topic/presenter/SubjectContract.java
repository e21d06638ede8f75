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

        void showLoadError();

        void showImagesError();

        void showFavoriteResult(boolean favorite);

        void showLoading(boolean show);

        // The subject page (ExpressionSubjectActivity): its detail, its hot and new lists, and
        // the loading dialog that its fragments ask for.
        void showOrCloseLoading(boolean showLoading);

        /**
         * detail is null only when the detail request failed.
         */
        void showSubject(TopicDetailBean detail, boolean showTopic);

        /**
         * endLine is true when a page brings nothing; beanList is then not shown.
         */
        void refreshHot(List<EmotionBean> beanList, boolean endLine, int page);

        void refreshNew(List<EmotionBean> beanList, boolean endLine, int page);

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
