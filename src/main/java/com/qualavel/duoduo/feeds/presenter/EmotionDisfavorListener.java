/*
 * Handles a POST that removes one emotion image from favourites. onParams wraps the bean's image
 * id and type in a one-element FavorBean list, and success clears the bean's favour flag and
 * redraws its row at position.
 */
package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmotionDisfavorListener implements NetUtils.OnPostNetDataListener {
    final FeedsDetailPresenter presenter;
    final EmotionBean emotionBean;
    final int position;
    final Context context;

    public EmotionDisfavorListener(FeedsDetailPresenter presenter, EmotionBean emotionBean, int position, Context context) {
        this.presenter = presenter;
        this.emotionBean = emotionBean;
        this.position = position;
        this.context = context;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        FavorBean favorBean = new FavorBean();
        favorBean.imgId = Integer.valueOf(this.emotionBean.getImgId()).intValue();
        favorBean.imgType = this.emotionBean.getImgType();
        // The request carries a list under imgList; here it always holds exactly one FavorBean.
        List imgList = new ArrayList();
        imgList.add(favorBean);
        params.put("imgList", imgList);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        // The bean is only changed, and the success toast only shown, while a view is attached;
        // onFail shows its fixed text whether or not a view is attached.
        if (this.presenter.getView() != null) {
            this.emotionBean.setIsFavor(false);
            this.presenter.getView().updateEmotion(this.emotionBean, this.position);
            ToastUtils.showToast(this.context, "取消收藏成功");
        }
    }

    @Override
    public void onFail(int code, String message, Object result) {
        ToastUtils.showToast(this.context, "取消收藏失败");
    }
}
