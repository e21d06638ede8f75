package com.qualavel.duoduo.square.topic;

import com.fennetec.modle.bean.AuthAlbumBaseBean;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.HashMap;

class BrowseAlbumFavorListener implements NetUtils.OnPostNetDataListener<Object> {
  final ExpressionTopicBrowseActivity this$0;
  
  final long val$albumId;
  
  BrowseAlbumFavorListener(ExpressionTopicBrowseActivity this$0, long albumId) {
    this.this$0 = this$0;
    this.val$albumId = albumId;
  }
  
  public HashMap<String, Object> onParams(HashMap<String, Object> map) {
    map.put("albumId", Long.valueOf(this.val$albumId));
    // albumType is always sent as 1, whatever the album.
    map.put("albumType", Integer.valueOf(1));
    return map;
  }
  
  public void onSuccess(Object object) {
    // Both callbacks return early if the activity was destroyed while the request ran.
    if (this.this$0.destroyed)
      return; 
    ExpressionTopicBrowseActivity.hideLoadingOf(this.this$0);
    this.this$0.authAlbumAdapter.getData().get(0).favor = true;
    this.this$0.authAlbumAdapter.notifyItemChanged(0);
  }
  
  public void onFail(int i, String s, Object object) {
    if (this.this$0.destroyed)
      return; 
    ExpressionTopicBrowseActivity.hideLoadingOf(this.this$0);
    ToastUtils.showSafeToast(this.this$0, "启用失败，请稍后重试");
  }
}
