/*
 * Handles the POST that adds one emotion image to favourites, mirroring the unfavour listener.
 * onParams sends the image id and type as a one-element FavorBean list under imgList. Success
 * marks the bean favoured and refreshes its row, and failure toasts the server's message.
 */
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

public class EmotionFavorListener implements NetUtils.OnPostNetDataListener {
    final FeedsDetailPresenter presenter;
    final EmotionBean emotionBean;
    final int position;
    final Context context;

    public EmotionFavorListener(FeedsDetailPresenter presenter, EmotionBean emotionBean, int position, Context context) {
        this.presenter = presenter;
        this.emotionBean = emotionBean;
        this.position = position;
        this.context = context;
    }

    @Override
    public HashMap<String, Object> onParams(HashMap params) {
        FavorBean favorBean = new FavorBean();
        // The FavorBean carries only the id and the type; no other field is set.
        favorBean.imgId = Integer.valueOf(this.emotionBean.getImgId()).intValue();
        favorBean.imgType = this.emotionBean.getImgType();
        List imgList = new ArrayList();
        imgList.add(favorBean);
        params.put("imgList", imgList);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        // Only with a view attached: set isFavor, refresh the row at position, show the
        // collection guide, then the success toast.
        if (this.presenter.getView() != null) {
            this.emotionBean.setIsFavor(true);
            this.presenter.getView().updateEmotion(this.emotionBean, this.position);
            // The guide is shown after the row refresh, using the context given at construction.
            FunExpressionCollectionDialog.Companion.showGuide(this.context);
            ToastUtils.showToast(this.context, "收藏成功");
        }
    }

    @Override
    public void onFail(int code, String message, Object result) {
        // Unlike success, failure shows its toast without checking for an attached view.
        ToastUtils.showToast(this.context, message);
    }
}
