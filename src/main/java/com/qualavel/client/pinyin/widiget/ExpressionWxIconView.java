/*
 * Shows a tips layout whose visibility is gated by the config field jddWxPredictCloseIconEnable
 * and by a persisted boolean stored under KEY_HIDE_CURRENT_WX_EXPRESSION. Constructing the view
 * stores true, and so do setWxIconExpressionIcon and showExpressionPanel. Tapping the layout
 * stores false, increments a persisted tap counter and posts a GuideWxEvent whose flag is true on
 * every third tap. showExpressionIcon sets the visibility and also returns whether it made the
 * view visible.
 */
package com.qualavel.client.pinyin.widiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.GuideWxEvent;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

public class ExpressionWxIconView extends LinearLayout {

   private static String KEY_HIDE_CURRENT_WX_EXPRESSION = "hideCurrentWXExpression";
   private static String KEY_WX_EXPRESSION_CLOSE_COUNT = "closeWXExpressionCount";
   private PinyinIME pinyinIme;

   public ExpressionWxIconView(Context context) {
      super(context);
      init(context);
   }

   public ExpressionWxIconView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   public ExpressionWxIconView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      init(context);
   }

   public void setPinyinIME(PinyinIME pinyinIme){
      this.pinyinIme = pinyinIme;
   }

   private void init(Context context) {
      View expressionTipsView = LayoutInflater.from(context).inflate(R.layout.layout_expression_wx_tips, null);
      addView(expressionTipsView);
      // Every inflation resets the stored boolean to true, so a new instance can show again even
      // after an earlier tap stored false.
      SPUtils.putBoolean(context,KEY_HIDE_CURRENT_WX_EXPRESSION,true);
      expressionTipsView.setOnClickListener(v -> {
         SPUtils.putBoolean(context,KEY_HIDE_CURRENT_WX_EXPRESSION,false);
         int closeCount = SPUtils.getInt(context,KEY_WX_EXPRESSION_CLOSE_COUNT,0);
         closeCount += 1;
         SPUtils.putInt(context,KEY_WX_EXPRESSION_CLOSE_COUNT,closeCount);
         // The flag is true when the running total is a multiple of 3, as on taps 3, 6 and 9.
         GuideWxEvent.send(closeCount % 3 == 0);
      });
   }

   public static boolean needShowExpressionIcon(){
      // Defaults to true when nothing has been stored yet.
      return SPUtils.getBoolean(BaseApp.getContext(),KEY_HIDE_CURRENT_WX_EXPRESSION,true) ? true : false;
   }

   public boolean showExpressionIcon(boolean show) {
      ParameterConfig parameterConfig = ConfigUtils.getConfig();
      // The config check runs first and hides the view whatever show is.
      if (parameterConfig == null ||
              (parameterConfig != null && parameterConfig.jddWxPredictCloseIconEnable != 1 )){
         setVisibility(GONE);
         return false;
      }
      // Both the caller's show argument and the stored boolean must be true for the view to
      // appear.
      if (show && needShowExpressionIcon()) {
         setVisibility(VISIBLE);
         return true;
      }
      setVisibility(GONE);
      return false;
   }

   public static void setWxIconExpressionIcon(){
      SPUtils.putBoolean(BaseApp.getContext(),KEY_HIDE_CURRENT_WX_EXPRESSION,true);
   }

   public static void showExpressionPanel(){
      SPUtils.putBoolean(BaseApp.getContext(),KEY_HIDE_CURRENT_WX_EXPRESSION,true);
   }

   public static void closeWxIconExpressionIcon(){
   }
}
