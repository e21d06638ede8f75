package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Favor callback from toggleFavor. It sends the single image to add and, on success, updates local
 * state and redraws.
 */
public class FeedDialogPresenter$4 implements NetUtils.OnPostNetDataListener {
    final FeedDialogPresenter presenter;
    final EmotionBean val$emotionBean;
    final SearchFeedBean val$bean;
    final Context context;

    public FeedDialogPresenter$4(FeedDialogPresenter presenter, EmotionBean val$emotionBean, SearchFeedBean val$bean, Context context) {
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
            // With no view attached, nothing local changes.
            if (presenter.getView() == null) {
                return;
            }
            if (val$bean != null && val$bean.isExpression()) {
                val$bean.used = true;
            }
            val$emotionBean.setIsFavor(true);
            presenter.getView().showSearchResult(val$bean);
            // The album guide appears only after the redraw, and only for expression albums.
            if (val$bean != null && val$bean.isExpressionAlbum()) {
                FunExpressionCollectionDialog.Companion.showGuide(context);
            }
            ToastUtils.showToast(context, "收藏成功");
        }
    }

    @Override
    public void onFail(int i, String s, Object o) {
        {
            // Unlike the disfavor path, failure shows the server message s, and it does so even
            // with no view attached.
            ToastUtils.showToast(context, s);
        }
    }
}
