/*
 * Stand-in for the short-video SDK's photo album export source (the SDK's core is not in the tree and no
 * registry serves it; it decodes through the device's codecs and GL). It keeps the clips it is
 * given; an export cannot run here, so startExport reports failure.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.listener.ExportListener;
import sdk.android.innshortvideo.innimageprocess.output.IImageProcessAudioEncodeTarget;

public class ImageAlbumInput extends ImageProcessInput {

    private List<MediaClipExt> clips;

    @Override
    public int initClips(List<MediaClipExt> clips, int rate, int maxPreCache) {
        this.clips = clips;
        return clips == null || clips.isEmpty() ? -1 : 0;
    }

    @Override
    public int initClipsWithRange(List<MediaClipExt> clips, int rate, int maxPreCache, int range) {
        return initClips(clips, rate, maxPreCache);
    }

    @Override
    public int addMusic(String path, int volume, int pos) {
        return -1;
    }

    @Override
    public void setMusicVolume(float volume) {
    }

    @Override
    public List<MediaClipExt> getClips() {
        return clips;
    }

    @Override
    public int startExport(ExportListener listener) {
        return -1;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void setAudioTarget(IImageProcessAudioEncodeTarget target) {
    }
}
