package com.account.usercenter.presenter;

import common.support.base.IBaseView;

/**
 * 创建 / 编辑专辑页：UserCreateAlbumPresenter 的上传、保存图片与专辑增删改结果。
 */
public interface IUserCreateAlbumView extends IBaseView {

    /**
     * 图片上传成功，mediaId 为服务端图片 id，bgType 0 为封面、其他为列表小图
     */
    void showCreateProgress(int mediaId, int bgType);

    /**
     * 专辑更新成功
     */
    void showCreateSuccess();

    /**
     * 裁剪后的图片已存到 filePath，待上传
     */
    void showCreateFailed(String filePath);

    /**
     * 专辑已删除
     */
    void showCreateLoading();

    /**
     * 专辑创建成功，albumId 为新专辑 id
     */
    void showNameError(int albumId);
}
