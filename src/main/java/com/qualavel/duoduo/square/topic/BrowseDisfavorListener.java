/*
 * Removes the activity's current emotion image from favorites. It builds a one-item imgList from
 * emotionBean, and on success clears the bean's favor flag and updates the favor button. The toast
 * wording depends on imgType in both outcomes.
 */
package com.qualavel.duoduo.square.topic;

import com.brinotia.jb.makeexpression.model.bean.FavorBean;

import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class BrowseDisfavorListener implements NetUtils.OnPostNetDataListener<Object> {
  final ExpressionTopicBrowseActivity activity;
  
  BrowseDisfavorListener(ExpressionTopicBrowseActivity activity) {
    this.activity = activity;
  }
  
  public HashMap<String, Object> onParams(HashMap<String, Object> map) {
    FavorBean favorBean = new FavorBean();
    // The id is parsed from the bean's string id, so a non-numeric id throws NumberFormatException
    // while the params are built.
    favorBean.imgId = Integer.valueOf(this.activity.emotionBean.getImgId()).intValue();
    favorBean.imgType = this.activity.emotionBean.getImgType();
    List<FavorBean> list = new ArrayList<FavorBean>();
    list.add(favorBean);
    map.put("imgList", list);
    return map;
  }
  
  public void onSuccess(Object object) {
    this.activity.emotionBean.setIsFavor(false);
    ExpressionTopicBrowseActivity.updateFavorButtonOf(this.activity, false);
    // imgType 5 selects the favorites wording, and every other type gets the typing-picture
    // wording.
    if (this.activity.emotionBean.getImgType() == 5) {
      ToastUtils.showToast(this.activity, "取消收藏成功");
    } else {
      ToastUtils.showToast(this.activity, "移除打字配图");
    } 
  }
  
  public void onFail(int i, String s, Object object) {
    if (this.activity.emotionBean.getImgType() == 5) {
      ToastUtils.showToast(this.activity, "取消收藏失败");
    } else {
      ToastUtils.showToast(this.activity, "移除打字配图失败");
    } 
  }
}
