package com.qualavel.duoduo.square.topic;

import com.brinotia.jb.makeexpression.model.bean.FavorBean;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class BrowseDisfavorListener implements NetUtils.OnPostNetDataListener<Object> {
  final ExpressionTopicBrowseActivity this$0;
  
  BrowseDisfavorListener(ExpressionTopicBrowseActivity this$0) {
    this.this$0 = this$0;
  }
  
  public HashMap<String, Object> onParams(HashMap<String, Object> map) {
    FavorBean favorBean = new FavorBean();
    // Throws NumberFormatException on a non-numeric image id. The body is a one-item imgList.
    favorBean.imgId = Integer.valueOf(this.this$0.emotionBean.getImgId()).intValue();
    favorBean.imgType = this.this$0.emotionBean.getImgType();
    List<FavorBean> list = new ArrayList<FavorBean>();
    list.add(favorBean);
    map.put("imgList", list);
    return map;
  }
  
  public void onSuccess(Object object) {
    // Requires emotionBean to still be set when the response arrives, because it is read without a
    // check.
    this.this$0.emotionBean.setIsFavor(false);
    ExpressionTopicBrowseActivity.updateFavorButtonOf(this.this$0, false);
    // imgType 5 gets its own wording, both on success and on failure.
    if (this.this$0.emotionBean.getImgType() == 5) {
      ToastUtils.showToast(this.this$0, "取消收藏成功");
    } else {
      ToastUtils.showToast(this.this$0, "移除打字配图");
    } 
  }
  
  public void onFail(int i, String s, Object object) {
    if (this.this$0.emotionBean.getImgType() == 5) {
      ToastUtils.showToast(this.this$0, "取消收藏失败");
    } else {
      ToastUtils.showToast(this.this$0, "移除打字配图失败");
    } 
  }
}
