/*
 * Snaps a RecyclerView using a LinearLayoutManager so that, after a horizontal fling, the first
 * visible item aligns with the start edge. attachToRecyclerView records the first and last visible
 * positions when a drag begins. onFling sets isFindSnap only for horizontal velocities above a
 * threshold, and findTargetSnapPosition and findStartView return no target unless isFindSnap is
 * set. The target position comes from the recorded positions plus an estimated jump, capped by how
 * many items fit in the width. calculateDistanceToFinalSnap then returns the chosen view's
 * horizontal offset from the padded start.
 */
package com.qualavel.client.pinyin.widiget;

import android.graphics.PointF;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

public class GallerySnapHelper extends SnapHelper {

   private static final float MILLISECONDS_PER_INCH = 40f;
   /**
    * computeDistancePerChild returns this as a fallback average item width, so the division in
    * estimateNextPositionDiffForFling never uses zero.
    */
   private static final float INVALID_DISTANCE = 1f;
   private RecyclerView mRecyclerView;

   // 水平滑动
   private OrientationHelper mHorizontalHelper;

   public void attachToRecyclerView(RecyclerView recyclerView)
           throws IllegalStateException {
      mRecyclerView = recyclerView;
      super.attachToRecyclerView(recyclerView);
      // The positions captured at the start of a drag are the reference point for
      // findTargetSnapPosition; the cast assumes a LinearLayoutManager.
      mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
               RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
               LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
               firstposition = linearLayoutManager.findFirstVisibleItemPosition();
               lastposition = linearLayoutManager.findLastVisibleItemPosition();
            }
         }
      });
   }

   public boolean isFindSnap;

   private int firstposition;

   private int lastposition;

   @Override
   public boolean onFling(int velocityX, int velocityY) {
      // Flings at or below this velocity return false, so the RecyclerView runs its ordinary fling
      // with no snap. On the one listed model, the RecyclerView's own minimum fling velocity
      // replaces the threshold.
      int minFlingVelocity = 2000;
      if ("OPPO R9tm".equals(Build.MODEL)) {
         minFlingVelocity = mRecyclerView.getMinFlingVelocity();
      }
      if (Math.abs(velocityX) > minFlingVelocity) {
         isFindSnap = true;
         return super.onFling(velocityX, velocityY);
      } else {
         isFindSnap = false;
         return false;
      }
   }

   @Override
   public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
      // Only the horizontal component is filled; out[1] stays 0, so no vertical correction is
      // applied.
      int[] out = new int[2];
      if (layoutManager.canScrollHorizontally()) {
         out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
      } else {
         out[0] = 0;
      }
      return out;
   }

   // 计算RecyclerView的子项View和父容器的开始方向已显示的偏移距离
   private int distanceToStart(View targetView, OrientationHelper helper) {
      // Positive when the view starts after the padded edge, and negative when it is partly
      // scrolled past it. For example, a start of 40 with padding 16 gives a 24-pixel scroll.
      return helper.getDecoratedStart(targetView)
              - helper.getStartAfterPadding();
   }

   /**
    * On the listed model, holds the negated visible span from the previous fling and serves as the
    * delta for the next leftward fling.
    */
   private int deltPosition;

   @Override
   public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
      if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
         return RecyclerView.NO_POSITION;
      }
      if (!isFindSnap) {
         return RecyclerView.NO_POSITION;
      }
      int itemCount = layoutManager.getItemCount();
      if (itemCount == 0) {
         return RecyclerView.NO_POSITION;
      }
      View currentView = findSnapView(layoutManager);
      if (currentView == null) {
         return RecyclerView.NO_POSITION;
      }
      // The target is based on the first visible position recorded at drag start, not on the snap
      // view found above.
      int currentPosition = firstposition;
      if (currentPosition == RecyclerView.NO_POSITION) {
         return RecyclerView.NO_POSITION;
      }
      RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
              (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
      // Only the sign of x is used: when later positions lie toward negative x, the delta is
      // flipped below.
      PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
      if (vectorForEnd == null) {
         return RecyclerView.NO_POSITION;
      }
      int delta = 0;
      // On this model the jump equals the visible span. Forward flings move by lastposition minus
      // firstposition, and backward flings reuse the negated span stored by the previous fling.
      if ("OPPO R9tm".equals(Build.MODEL)) {
         if (velocityX < 0) {
            delta = deltPosition;
         } else {
            delta = lastposition - firstposition;
         }
         deltPosition = firstposition - lastposition;
      } else {
         //一屏可容纳的子项数量，限制在1到4之间
         int size = layoutManager.getWidth() / getHorizontalHelper(layoutManager).getDecoratedMeasurement(currentView);
         // For example, a 1080-pixel width with 300-pixel items gives 3, 100-pixel items give 10
         // (capped to 4), and items wider than the list give 0 (raised to 1).
         size = size > 4 ? 4 : size == 0 ? 1 : size;
         if (layoutManager.canScrollHorizontally()) {
            delta = estimateNextPositionDiffForFling(layoutManager,
                    getHorizontalHelper(layoutManager), velocityX, 0);
            // Clamping to plus or minus size keeps a fast fling from skipping more than one
            // screenful of items.
            if (delta > size) {
               delta = size;
            } else if (delta < -size) {
               delta = -size;
            }
            if (vectorForEnd.x < 0) {
               delta = -delta;
            }
         }
      }
      new StringBuilder("astCompletely::")
              .append(((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition());
      if (delta == 0) {
         return RecyclerView.NO_POSITION;
      }
      // Forward flings jump straight to the last visible item recorded at drag start. For example,
      // first 5, last 8 and delta 3 snap item 8 to the start; backward flings use currentPosition
      // plus delta.
      int targetPos = currentPosition + delta;
      if (delta > 0 && lastposition > 0) {
         targetPos = lastposition;
      }
      // Together these clamps keep the result within 0 to itemCount - 1.
      if (targetPos < 0) {
         targetPos = 0;
      }
      if (targetPos >= itemCount) {
         targetPos = itemCount - 1;
      }
      return targetPos;
   }

   /**
    * @return 返回最终要对齐的View
    */
   @Override
   public View findSnapView(RecyclerView.LayoutManager layoutManager) {
      return findStartView(layoutManager, getHorizontalHelper(layoutManager));
   }

   private View findStartView(RecyclerView.LayoutManager layoutManager,
                              OrientationHelper helper) {
      // Returns no snap view unless the last fling passed the threshold, and also when the final
      // item is already fully visible, so no snap is attempted at the end of the list.
      if (layoutManager instanceof LinearLayoutManager && isFindSnap) {
         int firstChildPosition = ((LinearLayoutManager) layoutManager)
                 .findFirstVisibleItemPosition();
         if (firstChildPosition == RecyclerView.NO_POSITION) {
            return null;
         }
         if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition()
                 == layoutManager.getItemCount() - 1) {
            return null;
         }
         View child = layoutManager.findViewByPosition(firstChildPosition);
         return child;
      }
      return null;
   }

   /**
    * @return 估算按velocityX惯性滑动时需要跨过的子项数量
    */
   private int estimateNextPositionDiffForFling(RecyclerView.LayoutManager layoutManager,
                                                OrientationHelper helper, int velocityX, int velocityY) {
      int[] distances = calculateScrollDistance(velocityX, velocityY);
      float distancePerChild = computeDistancePerChild(layoutManager, helper);
      if (distancePerChild <= 0) {
         return 0;
      }
      int distance = distances[0];
      int deltaJump;
      if (distance > 0) {
         // Rounds toward zero in both directions. For example, a 950-pixel fling with 300-pixel
         // items gives 3, and -950 gives -3.
         deltaJump = (int) Math.floor(distance / distancePerChild);
      } else {
         deltaJump = (int) Math.ceil(distance / distancePerChild);
      }
      return deltaJump;
   }

   /**
    * @return 返回每个子view的平均大小
    */
   private float computeDistancePerChild(RecyclerView.LayoutManager layoutManager,
                                         OrientationHelper helper) {
      View minPosView = null;
      View maxPosView = null;
      // Scans the attached children for the lowest and highest adapter positions, skipping any
      // child with NO_POSITION.
      int minPos = Integer.MAX_VALUE;
      int maxPos = Integer.MIN_VALUE;
      int childCount = layoutManager.getChildCount();
      if (childCount == 0) {
         return INVALID_DISTANCE;
      }
      for (int i = 0; i < childCount; i++) {
         View child = layoutManager.getChildAt(i);
         int pos = layoutManager.getPosition(child);
         if (pos == RecyclerView.NO_POSITION) {
            continue;
         }
         if (pos < minPos) {
            minPos = pos;
            minPosView = child;
         }
         if (pos > maxPos) {
            maxPos = pos;
            maxPosView = child;
         }
      }
      //异常情况
      if (minPosView == null || maxPosView == null) {
         return INVALID_DISTANCE;
      }
      // 获取子View的开始位置和结束位置为正常情况
      int start = Math.min(helper.getDecoratedStart(minPosView),
              helper.getDecoratedStart(maxPosView));
      int end = Math.max(helper.getDecoratedEnd(minPosView),
              helper.getDecoratedEnd(maxPosView));
      int distance = end - start;
      if (distance == 0) {
         return INVALID_DISTANCE;
      }
      // Divides the span from the earliest start to the latest end by the number of positions it
      // covers. For example, positions 2 to 5 spanning 1200 pixels give 300 per item.
      return 1f * distance / (maxPos - minPos + 1);
   }

   private OrientationHelper getHorizontalHelper(
           RecyclerView.LayoutManager layoutManager) {
      // Created once and then reused, so it stays tied to the first layout manager passed in.
      if (mHorizontalHelper == null) {
         // 将RecyclerView的layoutManager封装成OrientationHelper，
         // 已便于在水平滑动时能正确对RecyclerView的子View正确进行计算滑动距离
         mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
      }
      return mHorizontalHelper;
   }

}
