package com.qualavel.duoduo.square.topic;

import com.jk.lgxs.PlatformType;
import com.qualavel.duoduo.square.topic.help.TopicBiHelper;

import common.support.share.ShareManager;

class BrowseShareChannelClickListener implements ShareManager.ShareItemClickListener {
  final ExpressionTopicBrowseActivity this$0;
  
  BrowseShareChannelClickListener(ExpressionTopicBrowseActivity this$0) {
    this.this$0 = this$0;
  }
  
  /**
   * The click only reports the chosen channel through TopicBiHelper.
   */
  public void onShareClick(PlatformType shareType) {
    TopicBiHelper.clickShareChannel(shareType);
  }
}
