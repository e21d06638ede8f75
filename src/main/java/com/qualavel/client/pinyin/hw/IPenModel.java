/*
 * Declares the contract for a pen model that turns touch input into strokes drawn on a Canvas with
 * a Paint.
 */
package com.qualavel.client.pinyin.hw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface IPenModel {

   /**
    * Eighteen alpha values in ascending order, from fully transparent 0 to opaque 255, in single
    * steps up to 10 and wider gaps after that.
    */
   int[] REDUPLICATION_PAINT_ALPHA = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 50, 80, 100, 160, 255 };

   void init();

   void setPaint(Paint paint);

   void reset();

   boolean onTouchEvent(MotionEvent event, Canvas canvas);

   void onDraw(Canvas canvas, Paint p);

   void startTouch(float x, float y);

   void moveTouch(float x, float y);

   void upTouch(Canvas cacheCanvas, Paint paint);

   void setHwType(int type);
   void setMaxDrawPointCount(int maxDrawPointCount);

}
