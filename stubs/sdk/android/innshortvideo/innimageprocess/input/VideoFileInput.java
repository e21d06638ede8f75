/*
 * Stand-in for the short-video SDK's video file player source (the SDK's core is not in the tree
 * and no registry serves it; it decodes through the device's codecs and GL). It keeps the clip it
 * is given and reports it, but plays no frames: start fails.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;

public class VideoFileInput extends EditPlayerInput {

    private MediaClipExt clip;

    @Override
    public int init(List<MediaClipExt> files) {
        if (files == null || files.isEmpty()) {
            return -1;
        }
        clip = files.get(0);
        return 0;
    }

    @Override
    public int start() {
        return -1;
    }

    public String getVideoPath() {
        return clip == null ? null : clip.getPath();
    }

    public long getStartTime() {
        return clip == null ? 0 : clip.getStart();
    }

    public long getEndTime() {
        return clip == null ? 0 : clip.getEnd();
    }

    public float getVolume() {
        return clip == null ? 0 : clip.getSpeed(); // the clip keeps the volume it was made with in this slot
    }

    public int getRotation() {
        return clip == null ? 0 : clip.getRotation();
    }
}
