/*
 * Declares the presenter and view pair for loading albums by page and size, with detach to stop
 * further view updates.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import com.fennetec.modle.bean.AuthAlbumBaseBean;

import java.util.List;

public interface AuthAlbumManagerContract {

    interface Presenter {

        void loadAlbums(int page, int size);

        void detach();
    }

    interface View {

        void showAlbums(List<AuthAlbumBaseBean> albumBeanList);
    }
}
