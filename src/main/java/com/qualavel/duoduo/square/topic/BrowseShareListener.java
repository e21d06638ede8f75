/*
 * Receives ShareManager's share lifecycle callbacks for the browse screen. Each of the four
 * callbacks (start, error, success and cancel) has an empty body, so no share outcome changes
 * anything on screen.
 */
package com.qualavel.duoduo.square.topic;

import com.jk.lgxs.PlatformType;

import common.support.share.ShareManager;

class BrowseShareListener implements ShareManager.ShareListener {
  final ExpressionTopicBrowseActivity activity;
  
  BrowseShareListener(ExpressionTopicBrowseActivity activity) {
    this.activity = activity;
  }
  
  public void onStart(PlatformType shareType) {}
  
  public void onError(PlatformType shareType, Throwable e) {}
  
  public void onShareSuccess(PlatformType shareType) {}
  
  public void onCancel(PlatformType shareType) {}
}
