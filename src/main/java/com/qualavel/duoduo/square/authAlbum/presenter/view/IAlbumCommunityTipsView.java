/*
 * View callback that receives the list of AlbumCommunityTipsBean entries to display.
 */
package com.qualavel.duoduo.square.authAlbum.presenter.view;

import com.qualavel.duoduo.square.authAlbum.mode.AlbumCommunityTipsBean;

import common.support.base.IBaseView;

import java.util.List;

public interface IAlbumCommunityTipsView extends IBaseView {
    void showTips(List<AlbumCommunityTipsBean> tips);
}
