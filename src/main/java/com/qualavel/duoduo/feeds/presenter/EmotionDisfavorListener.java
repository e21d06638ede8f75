package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Post listener that removes one image from favourites.
 */
public class EmotionDisfavorListener implements NetUtils.OnPostNetDataListener {
    final FeedsDetailPresenter this$0;
    final EmotionBean val$emotionBean;
    final int val$position;
    final Context val$context;

    public EmotionDisfavorListener(FeedsDetailPresenter this$0, EmotionBean emotionBean, int position, Context context) {
        this.this$0 = this$0;
        this.val$emotionBean = emotionBean;
        this.val$position = position;
        this.val$context = context;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        FavorBean favorBean = new FavorBean();
        // The id is sent as an int inside a one-item imgList.
        favorBean.imgId = Integer.valueOf(this.val$emotionBean.getImgId()).intValue();
        favorBean.imgType = this.val$emotionBean.getImgType();
        List imgList = new ArrayList();
        imgList.add(favorBean);
        params.put("imgList", imgList);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        // The flag and the row refresh happen only while a view is attached; otherwise the result
        // is dropped and no toast shows.
        if (this.this$0.getView() != null) {
            this.val$emotionBean.setIsFavor(false);
            this.this$0.getView().updateEmotion(this.val$emotionBean, this.val$position);
            ToastUtils.showToast(this.val$context, "取消收藏成功");
        }
    }

    @Override
    public void onFail(int code, String message, Object result) {
        // Failure shows a fixed toast and leaves isFavor unchanged.
        ToastUtils.showToast(this.val$context, "取消收藏失败");
    }
}
