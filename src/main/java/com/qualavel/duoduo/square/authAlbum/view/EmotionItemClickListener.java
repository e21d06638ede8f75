package com.qualavel.duoduo.square.authAlbum.view;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumHelper;
import com.qualavel.duoduo.square.topic.ExpressionTopicBrowseActivity;

import common.support.constant.ConstantValues;

/**
 * A tap on an emoji of the album header opens it in the browse screen, with the album as source.
 */
public class EmotionItemClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    private final AuthAlbumDetailTopView topView;

    public EmotionItemClickListener(AuthAlbumDetailTopView topView) {
        this.topView = topView;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        EmotionBean emotionBean = (EmotionBean) adapter.getData().get(position);
        Intent intent = new Intent(topView.getContext(), ExpressionTopicBrowseActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("FROM_ID", topView.fromId);
        intent.putExtra("FROM_TYPE", 1);
        intent.putExtra(ConstantValues.EMOTION, emotionBean);
        topView.getContext().startActivity(intent);
        AuthAlbumHelper.showAuthAlbumItem(emotionBean.getImgId());
    }
}
