package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Disfavor callback from toggleFavor. It sends the single image to remove and, on success, updates
 * local state and redraws.
 */
public class FeedDialogPresenter$3 implements NetUtils.OnPostNetDataListener {
    final FeedDialogPresenter presenter;
    final EmotionBean val$emotionBean;
    final SearchFeedBean val$bean;
    final Context context;

    public FeedDialogPresenter$3(FeedDialogPresenter presenter, EmotionBean val$emotionBean, SearchFeedBean val$bean, Context context) {
        this.presenter = presenter;
        this.val$emotionBean = val$emotionBean;
        this.val$bean = val$bean;
        this.context = context;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap map) {
        FavorBean favorBean = new FavorBean();
        // getImgId must be a numeric string, because Integer.valueOf throws otherwise.
        favorBean.imgId = Integer.valueOf(val$emotionBean.getImgId());
        favorBean.imgType = val$emotionBean.getImgType();
        List<FavorBean> list = new ArrayList<>();
        list.add(favorBean);
        map.put("imgList", list);
        return map;
    }

    @Override
    public void onSuccess(Object o) {
        {
            // With no view attached, the local favor flags are not updated either, so the beans
            // keep their old state.
            if (presenter.getView() == null) {
                return;
            }
            if (val$bean != null && val$bean.isExpression()) {
                // used mirrors the favor state only for expressions.
                val$bean.used = false;
            }
            val$emotionBean.setIsFavor(false);
            presenter.getView().showSearchResult(val$bean);
            ToastUtils.showToast(context, "取消收藏成功");
        }
    }

    @Override
    public void onFail(int i, String s, Object o) {
        {
            // Failure shows fixed text and ignores the server message.
            ToastUtils.showToast(context, "取消收藏失败");
        }
    }
}
