/*
 * Static helpers for a crop selection box kept as an eight-point float array, plus screen-size and
 * string checks. Points 0 to 3 are the corners (0 top-left, 1 top-right, 2 bottom-left, 3
 * bottom-right, as the midpoint formulas imply) and points 4 to 7 are the midpoints of the top,
 * right, left and bottom edges. isInTheCornerCircle maps a touch to one of these point indexes.
 * changePositions takes such an index, moves the box by mutating the caller's array in place, and
 * re-derives the affected midpoints. The screen helpers query the default display through the
 * window service.
 */
package common.support.widget.crop.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

public class QLHUtils {

    //检测点按下位置是否在选择框角落的圆点上
    public static int isInTheCornerCircle(float downX, float downY, float[][] cropOvalCorner, int mTouchRadius, Integer[] excludeCircleIndexs){
        // A null or empty exclusion array means no point is skipped. Arrays.asList wraps the
        // Integer array so that contains(i) matches by autoboxed value.
        List<Integer> excludeCirclePositions = null;
        if(excludeCircleIndexs!=null && excludeCircleIndexs.length>0){
            excludeCirclePositions = Arrays.asList(excludeCircleIndexs);
        }

        //循环检测
        for(int i=0; i<cropOvalCorner.length;i++){
            //是否排除了某个角
            if (excludeCirclePositions!=null && excludeCirclePositions.size() > 0){
                if(excludeCirclePositions.contains(i)){
                    continue;
                }
            }
            float circleX = cropOvalCorner[i][0];
            float circleY = cropOvalCorner[i][1];
            // The hit test uses Euclidean distance with an inclusive boundary. A touch at
            // (103,104) against a point at (100,100) gives distance 5, so a radius of 5 still
            // counts as a hit. Points are scanned in array order and the first hit wins, so
            // overlapping circles resolve to the lower index.
            if(mTouchRadius >= Math.sqrt((float) Math.pow(downX - circleX, 2) + (float) Math.pow(downY - circleY, 2))){
                return i;
            }
        }

        // -1 means no unexcluded point lies within the radius, which is also the result for an
        // empty array.
        return -1;
    }

    /**
     * Moves point p by a fixed step of offSetLength_2. x and y are read only for their signs,
     * never as distances, so a corner drag shifts both axes by the same amount. The array needs at
     * least eight rows of two floats. A p outside 0 to 7 changes nothing.
     */
    public static void   changePositions (int p,int  x,int  y,float[][] cropOvalCorner, float offSetLength_2) {
        switch (p) {
            case 0:

                // For the top-left corner, the first branch needs x positive and y non-zero; it
                // moves the corner right and down, pulling corner 1's y and corner 2's x with it.
                // Every other sign combination, zero included, moves the corner left and up.
                // Example with corners at 100 and 300, x=5, y=3, step 10: corner 0 becomes
                // (110,110), midpoint 4 becomes (205,110), and midpoint 6 becomes (110,205).
                if ((x > 0 && y < 0) || (x > 0 && y > 0)) {//右上和右下缩小
                    cropOvalCorner[0][0] += offSetLength_2;
                    cropOvalCorner[0][1] += offSetLength_2;
                    cropOvalCorner[1][1] += offSetLength_2;
                    cropOvalCorner[2][0] += offSetLength_2;
                } else {//放大
                    cropOvalCorner[0][0] -= offSetLength_2;
                    cropOvalCorner[0][1] -= offSetLength_2;
                    cropOvalCorner[1][1] -= offSetLength_2;
                    cropOvalCorner[2][0] -= offSetLength_2;
                }
                // 0 - 4 - 1 中点
                cropOvalCorner[4][0] = (cropOvalCorner[0][0] + cropOvalCorner[1][0]) / 2;
                // Only midpoint coordinates whose source corners moved are refreshed. Here 5's x
                // and 7's y are left alone because corner 1's x and corner 2's y did not change.
                cropOvalCorner[4][1] = cropOvalCorner[0][1];

                //  1 - 5 - 3 中点
                cropOvalCorner[5][1] = (cropOvalCorner[1][1] + cropOvalCorner[3][1]) / 2;

                //  0 - 6 - 2 中点
                cropOvalCorner[6][0] = cropOvalCorner[0][0];
                cropOvalCorner[6][1] = (cropOvalCorner[0][1] + cropOvalCorner[2][1]) / 2;
                //  2 - 7 - 3 中点
                cropOvalCorner[7][0] = (cropOvalCorner[2][0] + cropOvalCorner[3][0]) / 2;
                break;
            case 1:
                // For the top-right corner, positive x with non-zero y moves it right and up, and
                // negative x with non-zero y moves it left and down. When x or y is zero neither
                // branch runs and only the midpoints are recomputed.
                if ((x > 0 && y < 0) || (x > 0 && y > 0)) {//右上和右下放大
                    cropOvalCorner[1][0] += offSetLength_2;
                    cropOvalCorner[1][1] -= offSetLength_2;
                    cropOvalCorner[0][1] -= offSetLength_2;
                    cropOvalCorner[3][0] += offSetLength_2;
                } else if ((x < 0 && y > 0) || (x < 0 && y < 0)) {
                    cropOvalCorner[1][0] -= offSetLength_2;
                    cropOvalCorner[1][1] += offSetLength_2;
                    cropOvalCorner[0][1] += offSetLength_2;
                    cropOvalCorner[3][0] -= offSetLength_2;
                }
                // 0 - 4 - 1 中点
                cropOvalCorner[4][0] = (cropOvalCorner[0][0] + cropOvalCorner[1][0]) / 2;
                cropOvalCorner[4][1] = cropOvalCorner[0][1];

                //  1 - 5 - 3 中点
                cropOvalCorner[5][0] = cropOvalCorner[1][0];
                cropOvalCorner[5][1] = (cropOvalCorner[1][1] + cropOvalCorner[3][1]) / 2;

                //  0 - 6 - 2 中点
                cropOvalCorner[6][1] = (cropOvalCorner[0][1] + cropOvalCorner[2][1]) / 2;
                //  2 - 7 - 3 中点
                cropOvalCorner[7][0] = (cropOvalCorner[2][0] + cropOvalCorner[3][0]) / 2;
                cropOvalCorner[7][1] = cropOvalCorner[2][1];
                break;
            case 2:
                // For the bottom-left corner, positive x with non-zero y moves it right and up,
                // shrinking the box; any other signs move it left and down.
                if ((x > 0 && y < 0) || (x > 0 && y > 0)) {//右上和右下缩小
                    cropOvalCorner[2][0] += offSetLength_2;
                    cropOvalCorner[2][1] -= offSetLength_2;
                    cropOvalCorner[0][0] += offSetLength_2;
                    cropOvalCorner[3][1] -= offSetLength_2;
                } else {//放大
                    cropOvalCorner[2][0] -= offSetLength_2;
                    cropOvalCorner[2][1] += offSetLength_2;
                    cropOvalCorner[0][0] -= offSetLength_2;
                    cropOvalCorner[3][1] += offSetLength_2;
                }
                // 0 - 4 - 1 中点
                cropOvalCorner[4][0] = (cropOvalCorner[0][0] + cropOvalCorner[1][0]) / 2;


                //  1 - 5 - 3 中点
                cropOvalCorner[5][1] = (cropOvalCorner[1][1] + cropOvalCorner[3][1]) / 2;

                //  0 - 6 - 2 中点
                cropOvalCorner[6][0] = cropOvalCorner[0][0];
                cropOvalCorner[6][1] = (cropOvalCorner[0][1] + cropOvalCorner[2][1]) / 2;
                //  2 - 7 - 3 中点
                cropOvalCorner[7][0] = (cropOvalCorner[2][0] + cropOvalCorner[3][0]) / 2;
                cropOvalCorner[7][1] = cropOvalCorner[2][1];
                break;
            case 3:
                // For the bottom-right corner, positive x with non-zero y grows the box right and
                // down; any other signs shrink it left and up.
                if ((x > 0 && y < 0) || (x > 0 && y > 0)) {//右上和右下放大
                    cropOvalCorner[3][0] += offSetLength_2;
                    cropOvalCorner[3][1] += offSetLength_2;
                    cropOvalCorner[1][0] += offSetLength_2;
                    cropOvalCorner[2][1] += offSetLength_2;
                } else {//缩小
                    cropOvalCorner[3][0] -= offSetLength_2;
                    cropOvalCorner[3][1] -= offSetLength_2;
                    cropOvalCorner[1][0] -= offSetLength_2;
                    cropOvalCorner[2][1] -= offSetLength_2;
                }
                // 0 - 4 - 1 中点
                cropOvalCorner[4][0] = (cropOvalCorner[0][0] + cropOvalCorner[1][0]) / 2;


                //  1 - 5 - 3 中点
                cropOvalCorner[5][0] = cropOvalCorner[1][0];
                cropOvalCorner[5][1] = (cropOvalCorner[1][1] + cropOvalCorner[3][1]) / 2;

                //  0 - 6 - 2 中点
                cropOvalCorner[6][1] = (cropOvalCorner[0][1] + cropOvalCorner[2][1]) / 2;
                //  2 - 7 - 3 中点
                cropOvalCorner[7][0] = (cropOvalCorner[2][0] + cropOvalCorner[3][0]) / 2;
                cropOvalCorner[7][1] = cropOvalCorner[2][1];

                break;
            case 4:
                // The top edge handle moves only the y of corners 0 and 1, so only the height
                // changes. A y of zero moves the edge down.
                if (y < 0) {//往上移动
                    cropOvalCorner[0][1] -= offSetLength_2;
                    cropOvalCorner[1][1] -= offSetLength_2;
                } else {//往下移动
                    cropOvalCorner[0][1] += offSetLength_2;
                    cropOvalCorner[1][1] += offSetLength_2;
                }
                // Midpoints 5 and 6 keep their x; only their y follows the moved edge.
                cropOvalCorner[4][1] = cropOvalCorner[0][1];

                //  1 - 5 - 3 中点
                cropOvalCorner[5][1] = (cropOvalCorner[1][1] + cropOvalCorner[3][1]) / 2;

                //  0 - 6 - 2 中点
                cropOvalCorner[6][1] = (cropOvalCorner[0][1] + cropOvalCorner[2][1]) / 2;
                break;
            case 5:
                // The right edge handle shifts the x of corners 1 and 3. A zero x moves the edge
                // right.
                if (x < 0) {
                    cropOvalCorner[1][0] -= offSetLength_2;
                    cropOvalCorner[3][0] -= offSetLength_2;
                } else {
                    cropOvalCorner[1][0] += offSetLength_2;
                    cropOvalCorner[3][0] += offSetLength_2;
                }
                // 0 - 4 - 1 中点
                cropOvalCorner[4][0] = (cropOvalCorner[0][0] + cropOvalCorner[1][0]) / 2;

                //  1 - 5 - 3 中点
                cropOvalCorner[5][0] = cropOvalCorner[1][0];
                //  2 - 7 - 3 中点
                cropOvalCorner[7][0] = (cropOvalCorner[2][0] + cropOvalCorner[3][0]) / 2;
                break;
            case 6:
                // The left edge handle shifts the x of corners 0 and 2, then refreshes the three
                // midpoints that depend on them.
                if (x < 0) {
                    cropOvalCorner[0][0] -= offSetLength_2;
                    cropOvalCorner[2][0] -= offSetLength_2;
                } else {
                    cropOvalCorner[0][0] += offSetLength_2;
                    cropOvalCorner[2][0] += offSetLength_2;
                }
                // 0 - 4 - 1 中点
                cropOvalCorner[4][0] = (cropOvalCorner[0][0] + cropOvalCorner[1][0]) / 2;
                cropOvalCorner[6][0] = cropOvalCorner[0][0];
                //  2 - 7 - 3 中点
                cropOvalCorner[7][0] = (cropOvalCorner[2][0] + cropOvalCorner[3][0]) / 2;

                break;
            case 7:
                // The bottom edge handle shifts the y of corners 2 and 3. A zero y moves the edge
                // down.
                if (y < 0) {
                    cropOvalCorner[2][1] -= offSetLength_2;
                    cropOvalCorner[3][1] -= offSetLength_2;
                } else {
                    cropOvalCorner[2][1] += offSetLength_2;
                    cropOvalCorner[3][1] += offSetLength_2;
                }
                //  1 - 5 - 3 中点
                cropOvalCorner[5][1] = (cropOvalCorner[1][1] + cropOvalCorner[3][1]) / 2;

                //  0 - 6 - 2 中点
                cropOvalCorner[6][1] = (cropOvalCorner[0][1] + cropOvalCorner[2][1]) / 2;
                //  2 - 7 - 3 中点
                cropOvalCorner[7][1] = cropOvalCorner[2][1];
                break;
        }

    }

    public static boolean isEmpty(String str) {
        // The literal text "null" counts as empty, alongside null and zero-length strings.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    public static int getScreenWidth(Context mContext) {
        //屏幕宽度
        WindowManager wManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        // Falls back to the resource display metrics when no window service is returned.
        if (wManager == null) {
            return mContext.getResources().getDisplayMetrics().widthPixels;
        }
        Point point = new Point();
        // On API 17 and up, getRealSize reports the full display including system bars. Older
        // releases use getSize, which may leave out areas taken by system decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wManager.getDefaultDisplay().getRealSize(point);
        } else {
            wManager.getDefaultDisplay().getSize(point);
        }
        return point.x;
    }

    public static int getScreenHeight(Context mContext) {
        //屏幕高度
        WindowManager wManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        if (wManager == null) {
            return mContext.getResources().getDisplayMetrics().heightPixels;
        }
        Point point = new Point();
        // Same display query as getScreenWidth, returning the vertical extent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wManager.getDefaultDisplay().getRealSize(point);
        } else {
            wManager.getDefaultDisplay().getSize(point);
        }
        return point.y;
    }
}
