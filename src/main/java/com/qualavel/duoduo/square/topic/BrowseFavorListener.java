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
  final ExpressionTopicBrowseActivity this$0;
  
  BrowseFavorListener(ExpressionTopicBrowseActivity this$0) {
    this.this$0 = this$0;
  }
  
  public HashMap<String, Object> onParams(HashMap<String, Object> map) {
    FavorBean favorBean = new FavorBean();
    // Throws NumberFormatException if the image id is not numeric. emotionBean must be set here,
    // because only onSuccess checks it. The body is a one-item imgList.
    favorBean.imgId = Integer.valueOf(this.this$0.emotionBean.getImgId()).intValue();
    favorBean.imgType = this.this$0.emotionBean.getImgType();
    List<FavorBean> list = new ArrayList<FavorBean>();
    list.add(favorBean);
    map.put("imgList", list);
    return map;
  }
  
  public void onSuccess(Object object) {
    // The bean may have been cleared while the request ran. If so, nothing is updated and no toast
    // is shown.
    if (this.this$0.emotionBean != null) {
      this.this$0.emotionBean.setIsFavor(true);
      ExpressionTopicBrowseActivity.updateFavorButtonOf(this.this$0, true);
      AuthAlbumGuideDialog.showGuide(this.this$0);
      // fromType 0 and 2 report a fixed click event. Every other source reports through
      // TopicBiHelper instead.
      if (this.this$0.fromType == 0 || this.this$0.fromType == 2) {
        CountUtil.doClick(22, 2254);
      } else {
        TopicBiHelper.clickEmotionDetail(this.this$0.emotionBean.getImgId());
      } 
      // imgType 5 gets its own success wording. All other types share the second message.
      if (this.this$0.emotionBean.getImgType() == 5) {
        ToastUtils.showToast(this.this$0, "收藏成功");
      } else {
        ToastUtils.showToast(this.this$0, "添加打字配图成功");
      } 
    } 
  }
  
  public void onFail(int i, String s, Object object) {
    ToastUtils.showToast(this.this$0, s);
  }
}
