/*
 * Declares the view callbacks and the presenter operations for uploading album images.
 * AlbumSinglePresenter implements Presenter and calls View from its main-thread handler.
 */
package com.brinotia.jb.makeexpression.upload.presenter;

import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.bean.FileSaveBean;

import common.support.location.bean.Location;

import java.util.List;

public class AlbumContract {
    public interface View {
        void showLimitDialog();

        // 审核中
        void auditCount(int auditCount);

        void uploadNormal(boolean success, int successCount, int failCount, int secretCount, int audit, List<FileSaveBean> beans);

        /**
         * AlbumSinglePresenter calls this once for each finished upload task, with the running
         * total.
         */
        void uploadNormalCount(int countAll);
    }

    public interface Presenter {

        void uploadNormalMultipart(Location location, int from, long topicId, String searchWord, List<AlbumUploadBean> beans, int userUploadFrom);

        void onDestroy();
    }
}
