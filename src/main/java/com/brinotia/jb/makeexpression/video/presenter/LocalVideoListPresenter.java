/*
 * Starts a scan of local videos and turns its completion into view callbacks. When the manager
 * signals success, it reads the folder keys, the folder map and the all-videos folder, and calls
 * loadFailed when no video was found.
 */
package com.brinotia.jb.makeexpression.video.presenter;

import android.content.Context;

import com.fennetec.modle.bean.FolderBean;
import com.brinotia.jb.makeexpression.video.helper.LocalVideoManager;
import com.brinotia.jb.makeexpression.video.presenter.view.ILocalVideoListView;

import common.support.base.BasePresenter;

import java.util.List;
import java.util.Map;

public class LocalVideoListPresenter extends BasePresenter<ILocalVideoListView> {

    /**
     * 加载所有的视频
     */
    public void loadAllVideoData(Context context) {
        LocalVideoManager.getInstance().initVideoData(context);
        // Registering right after starting is enough when both calls run on the thread whose
        // looper the manager's Handler uses, because completion arrives there as a queued message.
        LocalVideoManager.getInstance().setLocalVideoListener(() -> {
            // Skips the callback when the view has already detached.
            if (getView() == null) {
                return;
            }

            List<String> folderPath = LocalVideoManager.getInstance().getFolderPath();
            FolderBean folderBean = LocalVideoManager.getInstance().getLocalVideoList(LocalVideoManager.ALL_VIDEO_PATH);
            // A null bean means the map is empty, i.e. the query returned no mp4 rows or no
            // cursor.
            if (folderBean == null) {
                getView().loadFailed();
                return;
            }
            Map<String, FolderBean> folderMap = LocalVideoManager.getInstance().getFolderMap();
            getView().loadSuccess(folderPath, folderMap, folderBean.getMediaList());
        });
    }

    public void selectedVideoData(String path) {

    }
}
