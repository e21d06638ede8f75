package com.fennetec.modle.response;

import com.fennetec.modle.bean.AlbumBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TopicDetailBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 专辑（专题）详情：专辑信息、一页表情和分享信息。
 */
public class UnionEmotionMoreResponse extends BaseResponse {

    public EmotionMore data;

    public class EmotionMore {
        public AlbumBean albumInfo;
        public List<EmotionBean> imageList;
        public TopicDetailBean.ShareInfo shareInfo;
    }

}
