/*
 * Handles a tap on an emotion in the browse list. It shows loading, makes the tapped bean current
 * on the activity, then rebuilds the browse view and reloads data. For fromType 0 and 2 the
 * rebuild waits for expressionModel.orgTemplateShown to succeed and also logs the click, while
 * other sources rebuild at once.
 */
package com.qualavel.duoduo.square.topic;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ErrorBea;
import com.qualavel.duoduo.square.topic.adapter.ExpressionTopicBrowseAdapter;

import common.support.base.BaseApp;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.HashMap;

class BrowseItemClickListener implements ExpressionTopicBrowseAdapter.OnItemClickListener {
  final ExpressionTopicBrowseActivity activity;
  
  BrowseItemClickListener(ExpressionTopicBrowseActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(EmotionBean bean, int position) {
    ExpressionTopicBrowseActivity.showLoadingOf(this.activity);
    // Set before any request, so these callbacks and the favor and share listeners all read the
    // tapped bean.
    this.activity.emotionBean = bean;
    if (this.activity.fromType == 0 || this.activity.fromType == 2) {
      // If expressionModel is null, nothing further runs for these sources and the loading
      // indicator stays up.
      if (this.activity.expressionModel != null) {
        this.activity.expressionModel.orgTemplateShown(new IGetResultListener() {
              public void success(Object o) {
                if (BrowseItemClickListener.this.activity.destroyed)
                  return; 
                BrowseItemClickListener.this.activity.setupBrowseView();
                BrowseItemClickListener.this.activity.loadData();
                HashMap<String, String> map = new HashMap<String, String>();
                // Positions above 20 log type "0" and the rest log "1": position 21 gives "0",
                // position 20 gives "1".
                if (position > 20) {
                  map.put("type", "0");
                } else {
                  map.put("type", "1");
                } 
                map.put("content", bean.getImgId());
                CountUtil.doClick(3, 2036, map);
              }
              
              // Only error code 2106 gets a toast with the server message, and other failures just
              // hide loading.
              public void fial(Object o) {
                if (BrowseItemClickListener.this.activity.destroyed)
                  return; 
                ExpressionTopicBrowseActivity.hideLoadingOf(BrowseItemClickListener.this.activity);
                if (o instanceof ErrorBea) {
                  ErrorBea error = (ErrorBea)o;
                  if (error.getErrorCode() == 2106)
                    ToastUtils.showSafeToast(BaseApp.getContext(), error.getMsg()); 
                } 
              }
            }, this.activity.emotionBean.getImgId(), this.activity.emotionBean.getImgType());
      } 
    } else {
      // These sources skip orgTemplateShown and rebuild straight away.
      this.activity.setupBrowseView();
      this.activity.loadData();
    } 
  }
}
