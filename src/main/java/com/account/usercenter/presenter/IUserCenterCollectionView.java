package com.account.usercenter.presenter;

import com.fennetec.modle.response.AuthAlbumFavoriteResponse;
import com.fennetec.modle.response.EmotionListResponse;

import common.support.base.IBaseView;

/**
 * 个人中心收藏页：UserCenterCollectionPresenter 加载的收藏表情与收藏专辑。
 */
public interface IUserCenterCollectionView extends IBaseView {

    void showFavoriteEmotions(EmotionListResponse.EmotionData data);

    void showAuthAlbumFavorites(AuthAlbumFavoriteResponse.AuthAlbumFavoriteData data);
}
