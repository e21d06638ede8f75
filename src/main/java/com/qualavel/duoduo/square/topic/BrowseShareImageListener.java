/*
 * On success, finds the current emotion's image file in the image loader's cache on a pool thread
 * and sends its absolute path to the activity's handler as a what-0 message. On failure, it
 * dismisses the loading dialog and toasts the server message.
 */
package com.qualavel.duoduo.square.topic;

import android.os.Message;

import com.fennetec.modle.response.ErrorBea;

import common.support.base.BaseApp;
import common.support.net.IGetResultListener;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.utils.ToastUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;

class BrowseShareImageListener implements IGetResultListener {
  final ExpressionTopicBrowseActivity activity;
  
  BrowseShareImageListener(ExpressionTopicBrowseActivity activity) {
    this.activity = activity;
  }
  
  public void success(Object o) {
    if (this.activity.destroyed)
      return; 
    // Without a bean there is no URL to resolve, so nothing is scheduled.
    if (this.activity.emotionBean == null)
      return; 
    // Resolves the cached image file off the main thread and hands its path to the handler.
    ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
          public void run() {
            // Checked again because the activity can be destroyed between scheduling and running.
            if (BrowseShareImageListener.this.activity.destroyed)
              return; 
            File file = ImageLoaderManager.getInstance().getFile(new ImageLoaderOptions.Builder(BaseApp.getContext(), BrowseShareImageListener.this.activity.emotionBean.getUrl()).build());
            // When getFile returns null no message is sent, so the handler never hears of this
            // share.
            if (file != null) {
              String path = file.getAbsolutePath();
              Message msg = BrowseShareImageListener.this.activity.handler.obtainMessage();
              msg.obj = path;
              // The handler receives what 0 with obj holding the file path as a String.
              msg.what = 0;
              BrowseShareImageListener.this.activity.handler.sendMessage(msg);
            } 
          }
        }).start();
  }
  
  public void fial(Object o) {
    if (this.activity.destroyed)
      return; 
    this.activity.dismissLoadingDialog();
    // Only ErrorBea failures produce a toast; any other object just dismisses the dialog.
    if (o instanceof ErrorBea) {
      ErrorBea bea = (ErrorBea)o;
      ToastUtils.showSafeToast(BaseApp.getContext(), bea.getMsg());
      if (bea.getErrorCode() == 2105) {
      
      } else if (bea.getErrorCode() == 2106) {
      
      } 
    } 
  }
}
