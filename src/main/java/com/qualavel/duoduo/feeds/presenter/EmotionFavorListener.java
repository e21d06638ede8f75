package com.qualavel.duoduo.feeds.presenter;

import android.content.Context;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Post listener that adds one image to favourites, sending the same one-item imgList as the
 * removal request.
 */
public class EmotionFavorListener implements NetUtils.OnPostNetDataListener {
    final FeedsDetailPresenter this$0;
    final EmotionBean val$emotionBean;
    final int val$position;
    final Context val$context;

    public EmotionFavorListener(FeedsDetailPresenter this$0, EmotionBean emotionBean, int position, Context context) {
        this.this$0 = this$0;
        this.val$emotionBean = emotionBean;
        this.val$position = position;
        this.val$context = context;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        FavorBean favorBean = new FavorBean();
        favorBean.imgId = Integer.valueOf(this.val$emotionBean.getImgId()).intValue();
        favorBean.imgType = this.val$emotionBean.getImgType();
        List imgList = new ArrayList();
        imgList.add(favorBean);
        params.put("imgList", imgList);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        // Only with a view attached: set isFavor, refresh the row at val$position, show the
        // collection guide, then the success toast.
        if (this.this$0.getView() != null) {
            this.val$emotionBean.setIsFavor(true);
            this.this$0.getView().updateEmotion(this.val$emotionBean, this.val$position);
            FunExpressionCollectionDialog.Companion.showGuide(this.val$context);
            ToastUtils.showToast(this.val$context, "收藏成功");
        }
    }

    @Override
    public void onFail(int code, String message, Object result) {
        // This toasts the server's message, and it does so even with no view attached.
        ToastUtils.showToast(this.val$context, message);
    }
}
