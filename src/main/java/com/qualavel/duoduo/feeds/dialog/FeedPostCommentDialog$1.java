package com.qualavel.duoduo.feeds.dialog;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import common.support.utils.DisplayUtil;

/**
 * Adds 15 dp above every item, the first one included.
 */
class FeedPostCommentDialog$1 extends RecyclerView.ItemDecoration {
   final FeedPostCommentDialog dialog;
   
   FeedPostCommentDialog$1(FeedPostCommentDialog dialog) {
      super();
      this.dialog = dialog;
   }
   
   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      super.getItemOffsets(outRect, view, parent, state);
      outRect.top = DisplayUtil.dip2px(15.0F);
   }
}
