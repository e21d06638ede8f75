/*
 * Implements IMediaCoreBaseProcess with a MediaGraber for the current file that grabs frames, and
 * a lazily made FFmpegRead that fills MediaInfo. Frame grabs return null until setDataSource has
 * created a grabber, and release frees both helpers.
 */
package com.brinotia.media.core;

import android.graphics.Bitmap;

import com.brinotia.media.core.base.MediaInfo;
import com.brinotia.media.core.demuxer.FFmpegRead;
import com.brinotia.media.core.graber.MediaGraber;

public class MediaCoreBaseProcess implements IMediaCoreBaseProcess {

    private String mFilePath;
    private MediaInfo mMediaInfo = null;
    private FFmpegRead mMediaReader = null;
    private MediaGraber mMediaGraber = null;

    /**
     * Probes a file with a throwaway MediaGraber, so the result only says whether it loaded.
     */
    public static boolean isMediaFileEditSupport(String file){
        MediaGraber mediaGraber = new MediaGraber();
        boolean bLoadResult = mediaGraber.setDataSource(file);
        mediaGraber.release();
        return bLoadResult;
    }


    @Override
    public boolean setDataSource(String file) {
        // A null path or the same path as before, ignoring case, returns false and keeps the
        // current grabber; a new path drops cached MediaInfo and replaces the grabber.
        if (file != null && !file.equalsIgnoreCase(mFilePath)) {
            mFilePath = file;
            mMediaInfo = null;
            if (mMediaGraber != null) {
                mMediaGraber.release();
            }
            mMediaGraber = new MediaGraber();
            return mMediaGraber.setDataSource(file);
        }
        return false;
    }


    @Override
    public MediaInfo getMediaInfo() {
        if (mMediaInfo == null && mFilePath != null) {
            if (mMediaReader == null) {
                mMediaReader = new FFmpegRead();
            }
            // Only a non-null result stays cached, so a null read is tried again on the next call.
            mMediaInfo = mMediaReader.startRead(mFilePath, 1, 44100);
            mMediaReader.stopRead();
        }
        return mMediaInfo;
    }

    @Override
    public Bitmap getFrameAtTime(long positionUs, int width, int height, int mode, int dstFormat) {
        Bitmap bitmap = null;
        if (mMediaGraber != null) {
            bitmap = mMediaGraber.getFrameAtTime(positionUs, width, height, mode, dstFormat);
        }
        return bitmap;
    }

    @Override
    public Bitmap getFrameAtTime2(long positionUs, int width, int height, int mode) {
        Bitmap bitmap = null;
        if (mMediaGraber != null) {
            bitmap = mMediaGraber.getFrameAtTime2(positionUs, width, height, mode);
        }
        return bitmap;
    }

    @Override
    public void release() {
        if (mMediaGraber != null) {
            mMediaGraber.release();
        }
        if (mMediaReader != null) {
            mMediaReader.release();
        }
    }


}
