/*
 * Lists the display callbacks an author home screen implements, one each for profile, skins,
 * images, albums and topics.
 */
package com.qualavel.duoduo.square.author.presenter;

import common.support.base.IBaseView;

public interface IAuthorView extends IBaseView {
    void showAuthorInfo();

    void showSkinList();

    void showImageList();

    void showAlbumList();

    void showTopicList();
}
