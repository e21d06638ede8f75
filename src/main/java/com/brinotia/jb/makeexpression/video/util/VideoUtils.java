/*
 * Constants for the recording time limits and the size of the frame thumbnail strip.
 */
package com.brinotia.jb.makeexpression.video.util;

import common.support.utils.DisplayUtil;

public final class VideoUtils {

    public final static int VIDEO_MAX_TIME = 15;
    /**
     * Computed once from the screen width; for example, 1080 px minus 130 dp (390 px at density 3)
     * gives 690.
     */
    public static int VIDEO_FRAME_WIDTH = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(130);

    // 最大录制时间
    public static final long MAX_SHOOT_DURATION = VIDEO_MAX_TIME * 1000;
    // 最小录制时间
    public static final long MIN_SHOOT_DURATION = 1000;

    /**
     * Holds one thumbnail per second: 690 / 15 = 46 px.
     */
    public static int THUMB_WIDTH = VIDEO_FRAME_WIDTH / VIDEO_MAX_TIME;
    public static int THUMB_HEIGHT = DisplayUtil.dip2px(50);

}
