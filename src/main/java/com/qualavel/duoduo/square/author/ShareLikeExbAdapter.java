/*
 * Binds EmotionBean items into a BaseQuickAdapter row: convert casts each untyped item to
 * EmotionBean and passes it to displayEmotion, which loads the emotion's URL into the row's
 * PowerfulImageView along with the row's layout position.
 */
package com.qualavel.duoduo.square.author;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;

import common.support.widget.PowerfulImageView;

import java.util.List;

public class ShareLikeExbAdapter extends BaseQuickAdapter {

    private ShareLikeExbAdapter(int layoutResId) {
        super(layoutResId);
    }

    private ShareLikeExbAdapter(int layoutResId, List<EmotionBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, Object item) {
        // The adapter is raw, so items arrive as Object; any item that is not an EmotionBean
        // throws ClassCastException here.
        EmotionBean emotionBean = (EmotionBean) item;
        displayEmotion(baseViewHolder, emotionBean);
    }

    private static void displayEmotion(BaseViewHolder holder, EmotionBean emotion) {
        PowerfulImageView picEmo = holder.getView(R.id.picEmo);
        picEmo.displayWithDefaultHolder(emotion.getUrl(),holder.getLayoutPosition());
    }

}
