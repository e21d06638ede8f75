/*
 * Turns a finger drag into a series of placed graffiti items. Each item from the list given to
 * setBitmapList is used once, in order, and is placed at the touch point once the finger has moved
 * farther than that item's space from the last placement; when all have been used, the cycle
 * starts again. onTouchEvent drives this flow, and saveData records each placement in both the
 * current stroke and a temporary list. ACTION_DOWN starts a new stroke, and ACTION_UP appends it
 * to the history that getHistoryList returns.
 */
package com.brinotia.jb.makeexpression.make.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.brinotia.jb.makeexpression.make.view.bean.DrawablePointData;
import com.brinotia.jb.makeexpression.make.view.bean.GraffitiDataBean;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 涂鸦工具
 */

public class GraffitiPaint {
    private Paint mPaint;
    private Context mContext;
    private Map<DrawablePointData, GraffitiDataBean> dataListMap;
    private List<GraffitiDataBean> mBitmapList = new ArrayList<>();

    /**
     * One entry per finished stroke, added on ACTION_UP; each stroke is the ordered list of
     * placements made during it.
     */
    private List<List<Map<DrawablePointData, GraffitiDataBean>>> mDataList = new ArrayList<>();
    private List<Map<DrawablePointData, GraffitiDataBean>> mPathHistoryList = new ArrayList<>();
    private float mX, mY;
    /**
     * Placements since the last ACTION_UP; it is cleared on every ACTION_UP, so callers must read
     * it before the finger lifts.
     */
    private List<Map<DrawablePointData, GraffitiDataBean>> tempTouchDataList = new ArrayList<>();

    /**
     * Queue of items still to place in the current cycle; polling empties it, and it is refilled
     * from mBitmapList.
     */
    private ArrayDeque<GraffitiDataBean> dataBeans = new ArrayDeque<>();

    public GraffitiPaint(Context context) {
        mContext = context;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);//抗锯齿功能

    }

    /**
     * Replaces the item source and refills the queue in list order; items keep whatever isDraw
     * value they already carry.
     */
    public void setBitmapList(List<GraffitiDataBean> list) {
        dataBeans.clear();
        mBitmapList = list;
        dataBeans.addAll(list);
    }

    /**
     * 触摸事件
     */
    public boolean onTouchEvent(MotionEvent event, Canvas mCanvas) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                mY = event.getY();
                // A new list rather than clear(), because the previous stroke's list is already
                // held in mDataList.
                mPathHistoryList = new ArrayList<>();
                break;
            case MotionEvent.ACTION_MOVE:

                float dx = Math.abs(event.getX() - mX);
                float dy = Math.abs(event.getY() - mY);

                // Straight-line distance from the last placement; a move with dx 3 and dy 4 gives
                // 5, which places the head item only if its space is below 5.
                double touchTimes = Math.sqrt(dx * dx + dy * dy);

                if (!dataBeans.isEmpty()) {
                    // Only the head is examined: if the distance does not exceed its space,
                    // nothing changes and the same check repeats, while a polled head whose isDraw
                    // is false is dropped and the next head is tried.
                    for (int i = 0; i < dataBeans.size(); i++) {

                        if (touchTimes > dataBeans.element().space) {
                            GraffitiDataBean dataBean = dataBeans.pollFirst();
                            if (dataBean != null && dataBean.isDraw) {
                                dataBean.isDraw = false;
                                saveData(event.getX(), event.getY(), dataBean);
                                mX = event.getX();
                                mY = event.getY();
                                // Returns after one placement, so a single move event places at
                                // most one item.
                                return false;
                            }
                        }
                    }
                } else {

                    // The queue is used up, so every item is marked drawable again and the queue
                    // is refilled, restarting from the first item; the anchor moves to the current
                    // point, so this event places nothing.
                    if (mBitmapList != null && mBitmapList.size() > 0) {
                        for (GraffitiDataBean bitmap : mBitmapList) {
                            bitmap.isDraw = true;
                        }

                        dataBeans.addAll(mBitmapList);

                        mX = event.getX();
                        mY = event.getY();
                    }
                }


                break;
            case MotionEvent.ACTION_UP:
                tempTouchDataList.clear();
                //将本次绘图的mPathHistoryList保存到历史列表
                mDataList.add(mPathHistoryList);
                break;
        }

        return false;
    }

    /**
     * 存绘图数据
     */
    private void saveData(float x, float y, GraffitiDataBean dataBean) {

        DrawablePointData data = new DrawablePointData();
        data.x = x;
        data.y = y;
        // A new map for each point, so each entry in the history holds exactly one point and item
        // pair.
        dataListMap = new HashMap<>();

        dataListMap.put(data, dataBean);
        mPathHistoryList.add(dataListMap);
        tempTouchDataList.add(dataListMap);
    }

    public List<List<Map<DrawablePointData, GraffitiDataBean>>> getHistoryList() {
        return mDataList;
    }


    public List<Map<DrawablePointData, GraffitiDataBean>> getTempTouchDataList() {
        return tempTouchDataList;
    }


}
