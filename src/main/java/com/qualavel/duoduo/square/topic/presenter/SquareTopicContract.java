/*
 * Pairs the topic square screen with its loader. The Presenter starts loads for the channel list,
 * a channel's detail page and the default search keyword. The View receives the results, or one
 * error callback for each kind of load. detach() ends the pairing.
 */
package com.qualavel.duoduo.square.topic.presenter;

import com.fennetec.modle.response.SquareDetailResponse;
import com.fennetec.modle.response.SquareOriginalResponse;
import com.fennetec.modle.response.TopicSquareResponse;

import java.util.List;

public interface SquareTopicContract {

    interface View {

        /**
         * Gets the channel list for one page, after the presenter has taken out the first type 1
         * channel.
         */
        void showChannels(List<TopicSquareResponse.TopicChannel> channels);

        void showDetail(SquareDetailResponse.Data detailData);

        /**
         * 展示类型 2、3 的频道详情
         */
        void showSpecialDetail(SquareDetailResponse.Data detailData);

        void showOriginal(SquareOriginalResponse.OriginalData data);

        void showChannelError();

        void showDetailError();

        void showOriginalError();

        void showKeyword(String keyword);

        /**
         * Receives detail pages of type 99 channels.
         */
        void showAlbumDetail(SquareDetailResponse.Data data);
    }

    interface Presenter {

        /**
         * 加载全部频道
         */
        void loadChannels(int page);

        /**
         * 加载频道详细数据
         */
        void loadChannelDetail(TopicSquareResponse.TopicChannel channel, int page);

        /**
         * 加载默认内容，搜索
         */
        void loadDefaultKeyword();

        /**
         * After this call, results still in flight must not reach the View.
         */
        void detach();
    }

}
