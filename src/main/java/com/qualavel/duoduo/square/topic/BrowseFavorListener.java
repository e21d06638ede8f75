/*
 * Adds the current emotion image to favorites with the same one-item imgList request as the
 * disfavor path. On success it sets the favor flag, updates the button, offers the album guide
 * dialog, logs a click and shows a toast. A failure shows the message that NetUtils passes back.
 */
package com.qualavel.duoduo.square.topic;

import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.qualavel.duoduo.square.authAlbum.dialog.AuthAlbumGuideDialog;
import com.qualavel.duoduo.square.topic.help.TopicBiHelper;

import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class BrowseFavorListener implements NetUtils.OnPostNetDataListener<Object> {
  final ExpressionTopicBrowseActivity activity;
  
  BrowseFavorListener(ExpressionTopicBrowseActivity activity) {
    this.activity = activity;
  }
  
  public HashMap<String, Object> onParams(HashMap<String, Object> map) {
    FavorBean favorBean = new FavorBean();
    // Parsed from the bean's string id, so a non-numeric id throws here.
    favorBean.imgId = Integer.valueOf(this.activity.emotionBean.getImgId()).intValue();
    favorBean.imgType = this.activity.emotionBean.getImgType();
    List<FavorBean> list = new ArrayList<FavorBean>();
    list.add(favorBean);
    map.put("imgList", list);
    return map;
  }
  
  public void onSuccess(Object object) {
    // When emotionBean is null the whole success path is skipped: no flag, button, dialog, log or
    // toast.
    if (this.activity.emotionBean != null) {
      this.activity.emotionBean.setIsFavor(true);
      ExpressionTopicBrowseActivity.updateFavorButtonOf(this.activity, true);
      AuthAlbumGuideDialog.showGuide(this.activity);
      // fromType 0 and 2 log through CountUtil, and every other source reports the image id
      // through TopicBiHelper.
      if (this.activity.fromType == 0 || this.activity.fromType == 2) {
        CountUtil.doClick(22, 2254);
      } else {
        TopicBiHelper.clickEmotionDetail(this.activity.emotionBean.getImgId());
      } 
      if (this.activity.emotionBean.getImgType() == 5) {
        ToastUtils.showToast(this.activity, "收藏成功");
      } else {
        ToastUtils.showToast(this.activity, "添加打字配图成功");
      } 
    } 
  }
  
  public void onFail(int i, String s, Object object) {
    ToastUtils.showToast(this.activity, s);
  }
}
