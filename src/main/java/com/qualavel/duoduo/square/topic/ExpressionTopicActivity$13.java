package com.qualavel.duoduo.square.topic;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.fennetec.modle.bean.TopicDetailBean;

class ExpressionTopicActivity$13 implements Toolbar.OnMenuItemClickListener {
  final ExpressionTopicActivity this$0;
  
  final TopicDetailBean val$bean;
  
  ExpressionTopicActivity$13(ExpressionTopicActivity this$0, TopicDetailBean bean) {
    this.this$0 = this$0;
    this.val$bean = bean;
  }
  
  /**
   * Returns true so the toolbar treats every menu item click as handled, whichever item was
   * tapped.
   */
  public boolean onMenuItemClick(MenuItem item) {
    ExpressionTopicActivity.access$8600(this.this$0);
    return true;
  }
}
