/*
 * Serializable holder that pairs an untyped video object with a long time span.
 */
package com.qualavel.jm.ad.video;

import java.io.Serializable;

public class AdVideoEntity implements Serializable {

    public long getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    private long timeSpan;

    public Object getVideoObj() {
        return videoObj;
    }

    public void setVideoObj(Object videoObj) {
        this.videoObj = videoObj;
    }

    /**
     * Serializing this entity fails if the stored object is not itself serializable.
     */
    private Object videoObj;

}
