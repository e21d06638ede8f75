/*
 * View callbacks for the local video picker: loadSuccess delivers album names, the folder map and
 * every video, and loadFailed reports a failed load.
 */
package com.brinotia.jb.makeexpression.video.presenter.view;

import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;

import common.support.base.IBaseView;

import java.util.List;
import java.util.Map;

public interface ILocalVideoListView extends IBaseView {

    void loadSuccess(List<String> albumList, Map<String, FolderBean> folderBeanMaps, List<MediaBean> beans);

    void loadFailed();
}
