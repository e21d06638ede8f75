/*
 * Shows an inflated tips layout whose visibility depends on a remote config flag, a persisted hide
 * flag and a persisted counter. setScrollCount raises the counter until it reaches 4, and showInQQ
 * makes the view visible only when the counter exceeds 3, the config field
 * jddQqPredictCloseIconEnable equals 1 and the hide flag is unset. Tapping id_use_again_tv sets
 * the hide flag, hides the view and posts an ExpressionSwitchEvent with false. Tapping
 * id_not_use_tv opens a CloseAssociationGuidePW anchored to the tips layout. closeQQExpressionIcon
 * sets the same hide flag without needing a view instance.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.event.ExpressionSwitchEvent;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.popwindow.CloseAssociationGuidePW;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

public class ExpressionIconView extends LinearLayout {

   private static String KEY_HIDE_EXPRESSION_ICON = "hideExpressionIcon";
   private static String KEY_SCROLL_COUNT = "scrollCount";
   private Context mContext;

   public ExpressionIconView(Context context) {
      super(context);
      init(context);
   }

   public ExpressionIconView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   public ExpressionIconView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context);
   }


   private void init(Context context) {
      mContext = context;
      View expressionTipsView = LayoutInflater.from(context).inflate(R.layout.layout_expression_tips, null);
      addView(expressionTipsView);
      // Once this flag is stored, showInQQ keeps hiding the view on every later call until the
      // preference is cleared.
      expressionTipsView.findViewById(R.id.id_use_again_tv).setOnClickListener(v -> {
         SPUtils.putBoolean(context,KEY_HIDE_EXPRESSION_ICON,true);
         setVisibility(GONE);
         ExpressionSwitchEvent.send(false);
         Settings.setting("setting_expression",true);
         CountUtil.doClick(9,2227);
      });

      expressionTipsView.findViewById(R.id.id_not_use_tv).setOnClickListener(v -> {
         // Any earlier popup is dismissed first, so repeated taps leave only one
         // CloseAssociationGuidePW open.
         if (mCloseAssociationGuidePW != null){
            mCloseAssociationGuidePW.dismiss();
            mCloseAssociationGuidePW = null;
         }
         mCloseAssociationGuidePW = new CloseAssociationGuidePW(context);
         mCloseAssociationGuidePW.showPW(expressionTipsView);
         CountUtil.doClick(9,2228);
      });
   }

   private CloseAssociationGuidePW mCloseAssociationGuidePW;

   public void showInQQ(boolean show) {
      ParameterConfig parameterConfig = ConfigUtils.getConfig();
      // A false show argument, a missing config, or any flag value other than 1 hides the view
      // before any preference is read.
      if (!(show && parameterConfig != null && parameterConfig.jddQqPredictCloseIconEnable == 1)) {
         setVisibility(GONE);
         return;
      }
      // Both the stored hide flag and the scroll counter must allow showing; failing either one
      // hides the view and skips the show count.
      if (SPUtils.getBoolean(mContext, KEY_HIDE_EXPRESSION_ICON) || !hasMoreCount()) {
         setVisibility(GONE);
         return;
      }
      setVisibility(VISIBLE);
      CountUtil.doShow(9,2226);
   }

   private boolean hasMoreCount() {
      int count = SPUtils.getInt(mContext,KEY_SCROLL_COUNT,0);
      // setScrollCount stops the counter at 4, so this becomes true after its fourth call and
      // stays true.
      return SPUtils.getInt(mContext,KEY_SCROLL_COUNT,0) > 3 ? true : false;
   }

   public static void setScrollCount(Context context){
      int count = SPUtils.getInt(context,KEY_SCROLL_COUNT,0);
      // Increments only while the count is 3 or less, so the stored value caps at 4. For example,
      // 3 becomes 4, and a stored 4 is left unchanged.
      if(count <=3){
         SPUtils.putInt(context,KEY_SCROLL_COUNT,count+=1);
      }
   }

   public static void closeQQExpressionIcon(){
      SPUtils.putBoolean(BaseApp.getContext(),KEY_HIDE_EXPRESSION_ICON,true);
   }

}
