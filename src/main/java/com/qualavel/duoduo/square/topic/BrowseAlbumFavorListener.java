/*
 * Sends a request to favor an album and, on reply, marks the first row of the activity's album
 * adapter as favored or shows a failure toast. Both callbacks hide the loading indicator first and
 * do nothing once the activity is destroyed.
 */
package com.qualavel.duoduo.square.topic;

import com.fennetec.modle.bean.AuthAlbumBaseBean;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

class BrowseAlbumFavorListener implements NetUtils.OnPostNetDataListener<Object> {
  final ExpressionTopicBrowseActivity activity;
  
  final long albumId;
  
  BrowseAlbumFavorListener(ExpressionTopicBrowseActivity activity, long albumId) {
    this.activity = activity;
    this.albumId = albumId;
  }
  
  public HashMap<String, Object> onParams(HashMap<String, Object> map) {
    map.put("albumId", Long.valueOf(this.albumId));
    // albumType is fixed at 1 for every request from this listener.
    map.put("albumType", Integer.valueOf(1));
    return map;
  }
  
  public void onSuccess(Object object) {
    if (this.activity.destroyed)
      return; 
    ExpressionTopicBrowseActivity.hideLoadingOf(this.activity);
    // Expects the favored album at index 0 of the adapter data; only that row is flagged and
    // redrawn.
    this.activity.authAlbumAdapter.getData().get(0).favor = true;
    this.activity.authAlbumAdapter.notifyItemChanged(0);
  }
  
  public void onFail(int i, String s, Object object) {
    if (this.activity.destroyed)
      return; 
    ExpressionTopicBrowseActivity.hideLoadingOf(this.activity);
    ToastUtils.showSafeToast(this.activity, "启用失败，请稍后重试");
  }
}
