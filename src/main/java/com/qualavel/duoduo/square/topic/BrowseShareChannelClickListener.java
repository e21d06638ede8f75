/*
 * Reports which share platform was tapped on the browse screen to TopicBiHelper.clickShareChannel,
 * and nothing else happens on the click.
 */
package com.qualavel.duoduo.square.topic;

import com.jk.lgxs.PlatformType;
import com.qualavel.duoduo.square.topic.help.TopicBiHelper;

import common.support.share.ShareManager;

class BrowseShareChannelClickListener implements ShareManager.ShareItemClickListener {
  final ExpressionTopicBrowseActivity activity;
  
  BrowseShareChannelClickListener(ExpressionTopicBrowseActivity activity) {
    this.activity = activity;
  }
  
  public void onShareClick(PlatformType shareType) {
    TopicBiHelper.clickShareChannel(shareType);
  }
}
