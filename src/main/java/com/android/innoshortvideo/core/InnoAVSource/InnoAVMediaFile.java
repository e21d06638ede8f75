/*
 * Wraps one of three frame sources, chosen once in the constructor from the source type, and hands
 * it clip lists and playback commands. Incoming clip infos are converted to MediaClipExt entries:
 * a clip with a bitmap is always kept, and a path clip is kept only if its file exists and is
 * non-empty. When the source is a video input, each kept path clip is first probed for width,
 * height and rotation. Apart from getOutput, which returns the source itself cast to InputFrame,
 * and the empty seekTo(int), each public method forwards to the wrapped source.
 */
package com.android.innoshortvideo.core.InnoAVSource;

import com.android.innoshortvideo.core.InnoAVUtils.InnoAVMediaClipInfo;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.brinotia.media.core.IMediaCoreBaseProcess;
import com.brinotia.media.core.MediaCoreBaseProcess;
import com.brinotia.media.core.base.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.input.IGLMediaFile;
import sdk.android.innshortvideo.innimageprocess.input.AlbumProcessor;
import sdk.android.innshortvideo.innimageprocess.input.GifIteratorInput;
import sdk.android.innshortvideo.innimageprocess.input.VideoFileInput;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;
import sdk.android.innshortvideo.innimageprocess.listener.IEditPlayerListener;

public class InnoAVMediaFile {

    /**
     * Assigned in every constructor branch and never replaced, so every forwarding call reaches
     * the same source instance.
     */
    private IGLMediaFile mMediaFile;

    /**
     * Anything other than SRC_VIDEO or SRC_ALBUM, including a null type (both == checks are then
     * false), gets a GifIteratorInput.
     */
    public InnoAVMediaFile(InnoMediaTypeDef.SourceType type) {
        if (type == InnoMediaTypeDef.SourceType.SRC_VIDEO) {
            mMediaFile = new VideoFileInput();
        } else if (type == InnoMediaTypeDef.SourceType.SRC_ALBUM) {
            mMediaFile = new AlbumProcessor();
        } else {
            mMediaFile = new GifIteratorInput();
        }
    }

    public void setPlayerProgressListener(IEditPlayerListener listener) {
        mMediaFile.setPlayerProgressListener(listener);
    }


    // Returns null when none of the clips is usable.
    private List<MediaClipExt> convertClips(List<InnoAVMediaClipInfo> clips) {
        // Sized to the input list; a null list throws NullPointerException here.
        List<MediaClipExt> pieces = new ArrayList<MediaClipExt>(clips.size());
        for (InnoAVMediaClipInfo clip : clips) {
            // A bitmap takes priority, so the clip's path is not looked at or checked in this
            // branch.
            if (clip.getBitmap() != null) {
                MediaClipExt piece = new MediaClipExt(clip.getBitmap(), clip.getStartTime(),
                        clip.getEndTime(), clip.getVolume(), clip.getRotation());
                pieces.add(piece);
            } else {
                File file = new File(clip.getPath());
                // Missing or zero-length files are dropped without notice; for example, three path
                // clips with one missing file yield two entries.
                if(file.exists() && file.length() > 0){
                    MediaClipExt piece = new MediaClipExt(clip.getPath(), clip.getStartTime(),
                            clip.getEndTime(), clip.getVolume(), clip.getRotation());
                    // Only a video input gets frame info; the probe object is released right after
                    // its media info is read.
                    if (mMediaFile instanceof VideoFileInput) {
                        IMediaCoreBaseProcess mediaCoreBase = new MediaCoreBaseProcess();
                        mediaCoreBase.setDataSource(clip.getPath());
                        MediaInfo mediaInfo = mediaCoreBase.getMediaInfo();
                        piece.setFrameInfo(mediaInfo.width, mediaInfo.height, (int) mediaInfo.rotate);
                        mediaCoreBase.release();
                    }
                    pieces.add(piece);
                }
            }
        }
        // An empty result becomes null, which init reports as -1 and update treats as nothing to
        // do.
        if (pieces.size() == 0) {
            return null;
        } else {
            return pieces;
        }
    }

    /**
     * Returns -1 if no clip survives conversion, otherwise whatever the source's init returns.
     */
    public int init(List<InnoAVMediaClipInfo> clips) {
        List<MediaClipExt> pieces = convertClips(clips);
        if(pieces == null){
            return -1;
        }
        return mMediaFile.init(pieces);
    }

    public int init(List<InnoAVMediaClipInfo> clips, int startClip) {
        List<MediaClipExt> pieces = convertClips(clips);
        if(pieces == null){
            return -1;
        }
        return mMediaFile.init(pieces,startClip);
    }

    public void rotate(int rotation) {
        mMediaFile.rotate(rotation);
    }

    /**
     * When no clip is usable the call returns early, so the source's current clip list is left
     * unchanged.
     */
    public void update(List<InnoAVMediaClipInfo> clips) {
        List<MediaClipExt> pieces = convertClips(clips);
        if(pieces == null){
            return;
        }
        mMediaFile.update(pieces);
    }

    public void update(List<InnoAVMediaClipInfo> clips, int startClip) {
        List<MediaClipExt> pieces = convertClips(clips);
        if(pieces == null){
            return;
        }
        mMediaFile.update(pieces, startClip);
    }

    public void reset() {
        mMediaFile.reset();
    }

    public void setLoop(boolean loop) {
        mMediaFile.setLoop(loop);
    }

    public void seek(int time) {
        mMediaFile.seek(time);
    }

    public int start() {
        return mMediaFile.start();
    }

    public void resume() {
        mMediaFile.resume();
    }

    public void pause() {
        mMediaFile.pause();
    }

    public void release() {
        mMediaFile.release();
    }

    public void setVolume(float volume) {
        mMediaFile.setVolume(volume);
    }

    public void setTimeRange(int startTime, int endTime) {
        mMediaFile.setTimeRange(startTime, endTime);
    }

    /**
     * Checks are applied only to a non-null path: -1 if the file is missing, -2 if out is zero or
     * before in (in 0 and out 0 give -2, as do in 500 and out 200). A null path skips both checks
     * and is forwarded as is.
     */
    public int addMusic(String path, int in, int out) {
        if(path != null) {
            File file = new File(path);
            if (!file.exists()) {
                return -1;
            }

            if (out < in || out == 0) {
                return -2;
            }
        }
        return mMediaFile.addMusic(path, in, out);
    }

    public void setRate(float rate) {
        mMediaFile.setRate(rate);
    }

    public void setMusicVolume(float volume) {
        mMediaFile.setMusicVolume(volume);
    }

    public void seekTo(long time, boolean needTrack, boolean onlyVideo) {
        mMediaFile.seekTo(time, needTrack, onlyVideo);
    }

    public void enterSingleClipPlaybackMode(int clippIndex) {
        mMediaFile.enterSingleClipPlaybackMode(clippIndex);
    }

    public void exitSingleClipPlaybackMode() {
        mMediaFile.exitSingleClipPlaybackMode();
    }

    /**
     * The body is empty, so this overload has no effect; the three-argument seekTo forwards to the
     * source.
     */
    public void seekTo(int time){}

    public void cutClip(int gifIndex, long newStartTime, long newEndTime){
        mMediaFile.cutClip(gifIndex, newStartTime, newEndTime);
    }

    /**
     * Applies the same bitmap-or-file rule as convertClips to a single clip; an unusable clip is
     * not added and nothing reports it.
     */
    public void addClip(InnoAVMediaClipInfo clip, int index){
        if (clip.getBitmap() != null) {
            MediaClipExt piece = new MediaClipExt(clip.getBitmap(), clip.getStartTime(),
                    clip.getEndTime(), clip.getVolume(), clip.getRotation());
            mMediaFile.addClip(piece, index);
        } else {
            File file = new File(clip.getPath());
            if(file.exists() && file.length() > 0){
                MediaClipExt piece = new MediaClipExt(clip.getPath(), clip.getStartTime(),
                        clip.getEndTime(), clip.getVolume(), clip.getRotation());
                if (mMediaFile instanceof VideoFileInput) {
                    IMediaCoreBaseProcess mediaCoreBase = new MediaCoreBaseProcess();
                    mediaCoreBase.setDataSource(clip.getPath());
                    MediaInfo mediaInfo = mediaCoreBase.getMediaInfo();
                    piece.setFrameInfo(mediaInfo.width, mediaInfo.height, (int) mediaInfo.rotate);
                    mediaCoreBase.release();
                }
                mMediaFile.addClip(piece, index);
            }
        }
    }

    public void deleteClip(int index){
        mMediaFile.deleteClip(index);
    }

    public void exchangeClip(int src, int dst){
        mMediaFile.exchangeClip(src, dst);
    }

    public void replay(){
        mMediaFile.replay();
    }

    public int getPlayerState(){
        return mMediaFile.getPlayerState();
    }

    /**
     * The returned frame producer is the same object that receives the clip and playback calls
     * above.
     */
    public InputFrame getOutput() {
        return (InputFrame) mMediaFile;
    }
}
