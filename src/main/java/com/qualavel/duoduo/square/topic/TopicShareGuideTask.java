/*
 * When run, shows the share guide against the topic page's action_share view, unless the activity
 * is finishing. A tap on the guide's shadow calls onAddClickOf on the activity.
 */
package com.qualavel.duoduo.square.topic;

import android.view.View;

import com.fennetec.modle.bean.TopicDetailBean;
import com.qualavel.duoduo.square.R;

class TopicShareGuideTask implements Runnable {
  final ExpressionTopicActivity activity;
  
  final TopicDetailBean bean;
  
  TopicShareGuideTask(ExpressionTopicActivity activity, TopicDetailBean bean) {
    this.activity = activity;
    this.bean = bean;
  }
  
  public void run() {
    // Checked because the popup attaches to this activity's window, which is no longer usable once
    // the activity is finishing.
    if (this.activity.isFinishing())
      return; 
    // Nothing to do when the guide closes.
    ShareGuidePopupWindow.show(this.activity, this.activity.findViewById(R.id.action_share), new View.OnClickListener() {
          public void onClick(View view) {
            ExpressionTopicActivity.onAddClickOf(TopicShareGuideTask.this.activity);
          }
        },  () -> {});
  }
}
