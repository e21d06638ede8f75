/*
 * Shows a short-lived guide popup pointing at a share button and uses SharedPreferences to decide
 * when it is due. shouldShowGuide returns false from the moment markShareClicked is recorded;
 * otherwise it counts calls up to 3. The static show inflates the layout, lines the guide up under
 * the given view, places it from the top-right, closes it after 2 seconds and resets the counter
 * to 0. The instance form passes the anchor's action_share view and the share callback to that
 * static show.
 */
package com.qualavel.duoduo.square.topic;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fennetec.modle.bean.TopicDetailBean;
import com.qualavel.duoduo.square.R;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class ShareGuidePopupWindow extends BasePopupWindow {
  private static final String showTimesKey = "key_topic_show_times";
  
  private static final String shareClickedKey = "key_topic_share_clicked";
  
  private static final int maxShowTimes = 3;
  
  private CloseListener closeListener;

  /**
   * Toolbar view whose action_share child the instance show points at; only the public constructor
   * sets it.
   */
  private View anchor;

  private Runnable shareCallback;

  /**
   * The topic page's form: the guide under the share item of the toolbar given as anchor; tapping
   * it runs the share callback.
   */
  public ShareGuidePopupWindow(Context context, View anchor) {
    this(context);
    this.anchor = anchor;
  }

  /** The guide shows no share text of its own. */
  public ShareGuidePopupWindow setData(TopicDetailBean.ShareInfo shareInfo) {
    return this;
  }

  public ShareGuidePopupWindow setShareCallback(Runnable shareCallback) {
    this.shareCallback = shareCallback;
    return this;
  }

  public void show() {
    // Builds a fresh popup through the static show rather than showing this instance. It needs
    // anchor from the public constructor, and setShareCallback must be called before the guide is
    // tapped, since the click runs shareCallback directly.
    show(anchor.getContext(), anchor.findViewById(R.id.action_share), v -> shareCallback.run(), null);
  }
  
  public static void markShareClicked() {
    // Once stored, this flag makes shouldShowGuide return false on every later call.
    SPUtils.putBoolean(BaseApp.getContext(), "key_topic_share_clicked", true);
  }
  
  private static boolean isShareClicked() {
    return SPUtils.getBoolean(BaseApp.getContext(), "key_topic_share_clicked", false);
  }
  
  // The counter is reset when the guide is shown and must climb back to the limit before it is due again.
  public static boolean shouldShowGuide() {
    if (isShareClicked())
      return false; 
    // A missing value reads as 3, so the very first call returns true. After show resets the value
    // to 0, calls read 0→1 (false), 1→2 (false), then 2→3 (true), and every call stays true until
    // the next show.
    int showTimes = SPUtils.getInt(BaseApp.getContext(), "key_topic_show_times", 3);
    if (showTimes < 3) {
      showTimes++;
      SPUtils.putInt(BaseApp.getContext(), "key_topic_show_times", showTimes);
    } 
    return (showTimes < 3) ? false : true;
  }
  
  private ShareGuidePopupWindow(Context context) {
    super(context);
    // -2 is WRAP_CONTENT, so the popup sizes itself to its layout.
    setWidth(-2);
    setHeight(-2);
    // Paired with setOutsideTouchable so that a tap outside the popup closes it.
    setBackgroundDrawable(new ColorDrawable());
    setOutsideTouchable(true);
  }
  
  private void setCloseListener(CloseListener closeListener) {
    this.closeListener = closeListener;
  }
  
  public void dismiss() {
    super.dismiss();
    if (this.closeListener != null)
      this.closeListener = null; 
  }
  
  public static PopupWindow show(Context context, View view, View.OnClickListener clickListener, CloseListener closeListener) {
    ShareGuidePopupWindow popupWindow = new ShareGuidePopupWindow(context);
    popupWindow.setCloseListener(closeListener);
    View contentView = LayoutInflater.from(context).inflate(R.layout.pop_share_guide_layout, null);
    popupWindow.setContentView(contentView);
    // A tap anywhere on the layout only closes the guide; a tap on the shadow view closes it and
    // also forwards the click.
    contentView.setOnClickListener(v -> popupWindow.dismiss());
    View shadow = contentView.findViewById(R.id.share_guide_shadow);
    shadow.setOnClickListener(v -> {
          popupWindow.dismiss();
          if (clickListener != null)
            clickListener.onClick(v); 
        });
    if (view != null) {
      // Line the guide up under the share button.
      int[] shareLocations = new int[2];
      view.getLocationOnScreen(shareLocations);
      View guideView = contentView.findViewById(R.id.share_guide_icon);
      ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)guideView.getLayoutParams();
      // Uses the view's screen x and width. For example, a share button at x=900 that is 120 px
      // wide gives leftMargin 900 and width 120.
      lp.leftMargin = shareLocations[0];
      lp.width = view.getWidth();
      View arrowView = contentView.findViewById(R.id.share_guide_content_icon);
      ConstraintLayout.LayoutParams arrowLp = (ConstraintLayout.LayoutParams)arrowView.getLayoutParams();
      // Uses the same 11dp as the x offset passed to showAtLocation below.
      arrowLp.rightMargin = view.getWidth() - DisplayUtil.dp2px(11.0F);
      arrowView.setLayoutParams(arrowLp);
      guideView.setLayoutParams(lp);
    } 
    // 53 is Gravity.TOP | Gravity.RIGHT, so the popup is placed from the window's top-right
    // corner, 11dp in from the right.
    popupWindow.showAtLocation(view, 53, DisplayUtil.dp2px(11.0F), 0);
    // Closes after 2000 ms even if the user never taps.
    popupWindow.getContentView().postDelayed(() -> popupWindow.dismiss(), 2000L);
    // Runs on every show, including the TopicShareGuideTask path, so shouldShowGuide then needs
    // three more calls before it returns true.
    SPUtils.putInt(BaseApp.getContext(), "key_topic_show_times", 0);
    return popupWindow;
  }
  
  public static interface CloseListener {
    void onClose();
  }
}
