/*
 * Describes one media segment with a start and end time, a playback speed and a rotation; its
 * source is either a file path or a bitmap, and the other stays null. Start and end are normalized
 * when read.
 */
package sdk.android.innshortvideo.innimageprocess.entity;

import android.graphics.Bitmap;

public class MediaClip {
    private String path;
    protected int start;
    protected int end;
    private float speed;
    private Bitmap bitmap;
    private int rotation;

    public MediaClip(String path, int start, int end, float speed, int rotation) {
        this.path = path;
        this.start = start;
        this.end = end;
        this.speed = speed;
        this.rotation = rotation;
    }

    public MediaClip(Bitmap bitmap, int start, int end, float speed, int rotation) {
        this.bitmap = bitmap;
        this.start = start;
        this.end = end;
        this.speed = speed;
        this.rotation = rotation;
    }

    public String getPath() {
        return path;
    }

    public int getStart() {
        // A negative start reads as 0, so -5 gives 0.
        return start > 0 ? start : 0;
    }

    public int getEnd() {
        // A zero or negative end means the clip has no end, so -1 reads as Integer.MAX_VALUE.
        return end > 0 ? end : Integer.MAX_VALUE;
    }

    public float getSpeed() {
        return speed;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotation() {
        return rotation;
    }
}
