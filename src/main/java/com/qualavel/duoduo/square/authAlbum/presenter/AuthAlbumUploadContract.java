/*
 * Declares the presenter and view pair for checking picked images and covers and for uploading an
 * album.
 */
package com.qualavel.duoduo.square.authAlbum.presenter;

import java.util.List;

public interface AuthAlbumUploadContract {

    /**
     * Values passed to onCheckResult. The upload presenter maps its handler messages 1, 2 and 3 to
     * these in that order.
     */
    int STATE_GIF_TOO_LARGE = 0;
    int STATE_INVALID_RATIO = 1;
    int STATE_VALID = 2;

    interface Presenter {

        void checkImage(String filePath);

        void checkCover(String filePath);

        void uploadAlbum(String albumName, List<String> filePathList);

        void detach();
    }

    interface View {

        void onCheckResult(int state);

        void onUploadResult(boolean success, String msg);

    }
}
